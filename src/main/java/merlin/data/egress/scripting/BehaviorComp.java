/*
 * The root of the behaviors, named through Intl.intl("Behaviors"), with its filter built from
 * Behavior.class.
 */
package merlin.data.egress.scripting;

import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.Composite;
import merlin.data.ICompElement;

import thunderheadeng.util.TypeFilter;

/**
 * The root of the behaviors.
 */
public class BehaviorComp extends Composite<Behavior>
{
	private static final long serialVersionUID = 1L;

	private static final Predicate<ICompElement> s_filter = new TypeFilter<>(Behavior.class);

	public BehaviorComp()
	{
		super(Intl.intl("Behaviors"));
	}

	@Override
	public Predicate<ICompElement> getFilter()
	{
		return s_filter;
	}

	@Override
	public Composite<?> newGroup(String name)
	{
		// Behaviors are not put in folders: newGroup gives null here, and canAddGroup below gives
		// false.
		return null;
	}

	@Override
	public boolean canAddGroup()
	{
		return false;
	}
}
