/*
 * Action that makes selected agents the leaders of their occupant groups. update enables it when
 * at least one selected EgressAgent has a group. run maps each group to one selected agent,
 * records undo entries for both leader properties, then sets the leader and the requires-leader
 * flag. All of run's changes happen under one write lock.
 */
package merlin.actions;

import java.util.Collection;
import java.util.Map;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.ICompElement;
import merlin.data.MerlinData;
import merlin.data.OccGroupObj;
import merlin.data.Proxy;
import merlin.data.egress.agents.EgressAgent;

import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.LinkedIdentityHashMap;

/**
 * Actions to set an occ group leader.
 */
public class SetGroupLeaderAction extends AMerlinOp implements IEventObserver {

    public static final String actionName = Intl.intl("Set Group Leader");
    public static final UIHook UI_HOOK = new UIHook(new SetGroupLeaderAction(), SetGroupLeaderAction.actionName);

    public SetGroupLeaderAction() {
        SelectionObserver.add(this, EgressAgent.class);
        update(null);
    }

    /**
     * Returns the hierarchy parent of the first proxy of the agent whose parent is an OccGroupObj,
     * or null if no proxy has such a parent.
     */
    private static OccGroupObj getGroup(MerlinData md, EgressAgent agent) {
        Collection<Proxy<? extends ICompElement>> proxies = md.proxies.getProxies(agent);
        for (Proxy<? extends ICompElement> proxy : proxies) {
            Object parent = md.hierarchy.getParent(proxy);
            if (parent instanceof OccGroupObj)
                return (OccGroupObj) parent;
        }
        return null;
    }

    @Override
    public void run(MerlinApp app, final MerlinData md) {
        md.beginWrite();
        try {
            // Map of groups to leaders
            Map<OccGroupObj, EgressAgent> groupLeaders = new LinkedIdentityHashMap<>();
            for (EgressAgent agent : md.selection.flatten(EgressAgent.class)) {
                OccGroupObj group = getGroup(md, agent);
                // putIfAbsent keeps the first agent found per group. For example, flattened agents
                // A then B in group G give G→A. The identity map compares groups by reference and
                // keeps insertion order.
                if (group != null)
                    groupLeaders.putIfAbsent(group, agent);
            }

            // Create our undo record...
            Undo.begin(Intl.intl("Set Group Leader"));
            // The undo entries capture both properties before they change, so undo restores the
            // earlier leader and flag.
            Undo.insertUndoEntry_propRestore(md, groupLeaders.keySet(), OccGroupObj.PROP_GROUP_LEADER);
            Undo.insertUndoEntry_propRestore(md, groupLeaders.keySet(), OccGroupObj.PROP_REQUIRES_GROUP_LEADER);

            // Update the groups.
            for (Map.Entry<OccGroupObj, EgressAgent> entry : groupLeaders.entrySet()) {
                OccGroupObj group = entry.getKey();
                EgressAgent agent = entry.getValue();
                group.setProperty(OccGroupObj.PROP_GROUP_LEADER, agent);
                // Every group that receives a leader also gets PROP_REQUIRES_GROUP_LEADER set to
                // true.
                group.setProperty(OccGroupObj.PROP_REQUIRES_GROUP_LEADER, true);
            }

            Undo.end(md);
        } finally {
            md.endWrite();
        }
    }

    @Override
    public void update(Events events) {
        MerlinApp app = MerlinApp.getApp();
        MerlinData data = app.getData();
        // getGroup runs for every selected agent on each selection event, and the action stays
        // disabled if none belongs to a group.
        boolean hasGroupAgent = !data.selection.flatten(EgressAgent.class,
                (agent) -> (getGroup(data, agent) != null)).isEmpty();
        this.setEnabled(hasGroupAgent);
    }
}
