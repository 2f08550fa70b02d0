package merlin.data.egress.scripting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringJoiner;

import merlin.Intl;
import merlin.data.NamedElement;
import merlin.util.MerlinUtil;

/**
 * An action that sends the occupant to any one of a set of targets; an empty set stands for any
 * target of the kind.
 */
public abstract class AGotoSet<T> extends NamedElement implements IBehaviorAction
{
	private static final long serialVersionUID = 1L;


	private LinkedHashSet<T> d_set;

	protected AGotoSet(Collection<? extends T> set)
	{
		super(null);
		d_set = new LinkedHashSet<>(set);
	}

	/** The name shown for an empty set, e.g. "Goto Any Exit". */
	protected abstract String getAnyName();

	public Set<T> getSet()
	{
		return Collections.unmodifiableSet(d_set);
	}

	@Override
	public boolean isTerminal()
	{
		return false;
	}

	@Override
	public String getSetName()
	{
		return super.getName();
	}

	/** The name set, else "Goto" and the targets' names. */
	@Override
	public String getName()
	{
		if (super.getName() != null)
			return super.getName();
		if (d_set.isEmpty())
			return getAnyName();
		StringJoiner names = new StringJoiner(", ");
		for (T t : d_set)
			names.add(MerlinUtil.getName(t));
		return String.format(Intl.intl("Goto %s"), names);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void restoreFrom(Object obj)
	{
		AGotoSet<T> g = (AGotoSet<T>)obj;
		pauseUpdates();
		d_set = new LinkedHashSet<>(g.d_set);
		setName(g.getSetName());
		resumeUpdates();
	}
}
