/*
 * The root of the occupant profiles, also used as a nested folder. Its filter is built from
 * OccProfile and OccProfileComp, and newGroup makes another OccProfileComp.
 */
package merlin.data.egress.agents;

import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.Composite;
import merlin.data.ICompElement;

import thunderheadeng.util.TypeFilter;

/**
 * The root of the occupant profiles, and a group of profiles inside it.
 */
public class OccProfileComp extends Composite<OccProfile>
{
	private static final long serialVersionUID = 1L;

	private static final Predicate<ICompElement> s_filter = new TypeFilter<>(OccProfile.class, OccProfileComp.class);

	/**
	 * The no-argument form names the root through Intl.intl; folders take the name given.
	 */
	public OccProfileComp()
	{
		this(Intl.intl("Profiles"));
	}

	public OccProfileComp(String name)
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
		return new OccProfileComp(name);
	}
}
