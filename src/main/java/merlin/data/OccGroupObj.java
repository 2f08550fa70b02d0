/*
 * A group of occupant proxies that adds two properties to the inherited ones: a leader agent, and
 * whether the group requires that leader. It cannot hold sub-groups, since newGroup gives null and
 * canAddGroup gives false. setProperty stores these two keys itself and raises a change event for
 * the key, and passes any other key to Composite.
 */
package merlin.data;

import java.util.Set;
import java.util.function.Predicate;

import merlin.data.egress.agents.EgressAgent;

import thunderheadeng.util.Sets;
import thunderheadeng.util.TypeFilter;

/**
 * A group of occupants: Proxies of the agents, which live in the occupants root.
 */
public class OccGroupObj extends Composite<Proxy<EgressAgent>>
{
	private static final long serialVersionUID = 1L;

	/** The agent that leads the group (an EgressAgent, or null). */
	public static final Object PROP_GROUP_LEADER = "OccGroupObj.GROUP_LEADER";
	/** Whether the group waits for its leader (Boolean). */
	public static final Object PROP_REQUIRES_GROUP_LEADER = "OccGroupObj.REQUIRES_GROUP_LEADER";
	public static final Set<Object> PROP_TYPES =
		Sets.fromArrayLHS(new Object[]{NAME, PROP_GROUP_LEADER, PROP_REQUIRES_GROUP_LEADER});

	private static final Predicate<ICompElement> s_filter = new TypeFilter<>(Proxy.class);

	private EgressAgent d_leader;
	private boolean d_requiresLeader;

	public OccGroupObj(String name)
	{
		super(name);
	}

	@Override
	public Predicate<ICompElement> getFilter()
	{
		return s_filter;
	}

	@Override
	public Composite<?> newGroup(String name)
	{
		return null;
	}

	@Override
	public boolean canAddGroup()
	{
		return false;
	}

	@Override
	public Set<Object> getPropTypes(int options)
	{
		return PROP_TYPES;
	}

	@Override
	public Object getProperty(Object property)
	{
		if (property == PROP_GROUP_LEADER)
			return d_leader;
		if (property == PROP_REQUIRES_GROUP_LEADER)
			return d_requiresLeader;
		return super.getProperty(property);
	}

	@Override
	public <V> void setProperty(Object property, V value)
	{
		if (property == PROP_GROUP_LEADER)
			d_leader = (EgressAgent)value;
		else if (property == PROP_REQUIRES_GROUP_LEADER)
			d_requiresLeader = (Boolean)value;
		else
		{
			super.setProperty(property, value);
			// Returns here so the changedEvt below is raised only for the two keys this class
			// stores.
			return;
		}
		changedEvt(property);
	}

	@Override
	public void restoreFrom(Object obj)
	{
		OccGroupObj g = (OccGroupObj)obj;
		// Pausing holds every key raised during the copy; resumeUpdates then reports the distinct
		// keys together in a single event.
		pauseUpdates();
		super.restoreFrom(obj);
		// Goes through setProperty rather than the fields, so each key is recorded as a change; a
		// null leader is stored as it is.
		setProperty(PROP_GROUP_LEADER, g.d_leader);
		setProperty(PROP_REQUIRES_GROUP_LEADER, g.d_requiresLeader);
		resumeUpdates();
	}
}
