package merlin.data.egress.agents;

import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.OccGroupObj;

import thunderheadeng.util.TypeFilter;

/**
 * The root of the occupants (agents and their groups), and a folder of occupants inside it.
 */
public class EgressAgentComp extends Composite<ICompElement>
{
	private static final long serialVersionUID = 1L;

	private static final Predicate<ICompElement> s_filter =
		new TypeFilter<>(EgressAgent.class, OccGroupObj.class, EgressAgentComp.class);

	public EgressAgentComp()
	{
		this(Intl.intl("Occupants"));
	}

	public EgressAgentComp(String name)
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
		return new EgressAgentComp(name);
	}
}
