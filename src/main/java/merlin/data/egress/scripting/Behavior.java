/*
 * A named, ordered list of behavior actions, with its filter built from the IBehaviorAction
 * interface.
 */
package merlin.data.egress.scripting;

import java.util.function.Predicate;

import merlin.data.Composite;
import merlin.data.ICompElement;

import thunderheadeng.util.TypeFilter;

/**
 * A behavior: the actions an occupant carries out, in order.
 */
public class Behavior extends Composite<IBehaviorAction>
{
	private static final long serialVersionUID = 1L;

	private static final Predicate<ICompElement> s_filter = new TypeFilter<>(IBehaviorAction.class);

	public Behavior(String name)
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
		// A behavior has no folders inside it: newGroup gives null, matching canAddGroup's false.
		return null;
	}

	@Override
	public boolean canAddGroup()
	{
		return false;
	}
}
