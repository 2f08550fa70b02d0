/*
 * Context-menu action that reverses the node order of the selected QueuePath. It observes
 * selection changes of IMerlinObj and is enabled only when the selection passes isSingleExclusive
 * for QueuePath. run copies the path's nodes under a read lock, reverses the copy, then clears and
 * refills the path under a write lock.
 */
package merlin.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.data.egress.scripting.queues.QueuePath;
import merlin.data.egress.scripting.queues.QueuePathNode;

import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

/**
 * Actions to reverse the active queue path
 */
public class ReversePathAction extends AMerlinOp implements IEventObserver {

    public static final UIHook CONTEXT_HOOK = new UIHook(new ReversePathAction(),
            Intl.intl("Reverse Path Direction..."));

    public ReversePathAction() {
        SelectionObserver.add(this, IMerlinObj.class);
        // Called once at construction so the enabled state is correct before any selection event.
        // update ignores its argument.
        update(null);
    }

    @Override
    public void update(final Events events) {
        MerlinData md = MerlinApp.getApp().getData();
        this.setEnabled(md.selection.isSingleExclusive(QueuePath.class));
    }

    @Override
    public void run(MerlinApp app, final MerlinData md) {
        // Relies on the enabled check. With no selected QueuePath, next() would throw
        // NoSuchElementException.
        QueuePath activePath = md.selection.getSelected(QueuePath.class).iterator().next();

        md.beginRead();
        Collection<QueuePathNode> nodes;
        try {
            nodes = activePath.getMembers(QueuePathNode.class);
        }finally {
            md.endRead();
        }
        // The nodes are reversed in a separate list so the path can be cleared and refilled from
        // it.
        List<QueuePathNode> listNodes = new ArrayList<>(nodes);
        Collections.reverse(listNodes);
        md.beginWrite();
        try {
            activePath.clear();
            activePath.addAll(listNodes);
        } finally {
            md.endWrite();
        }
    }

}
