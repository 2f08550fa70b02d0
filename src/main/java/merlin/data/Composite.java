package merlin.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import merlin.Intl;

import thunderheadeng.util.theUtil;

/**
 * A named node of the model tree holding its members in order. Adding a member sets its domain
 * and parent.
 */
public abstract class Composite<T extends ICompElement> extends NamedElement
{
	private static final long serialVersionUID = 1L;


	private ArrayList<ICompElement> d_members = new ArrayList<>();

	protected Composite(String name)
	{
		super(name);
	}

	/** The types of member this composite takes. */
	public abstract Predicate<ICompElement> getFilter();

	/** A new sub-group of this composite, or null when it takes none. */
	public abstract Composite<?> newGroup(String name);

	public boolean canAddGroup()
	{
		return true;
	}

	public String getNewGroupName()
	{
		return Intl.intl("New Group");
	}

	public void add(ICompElement obj)
	{
		d_members.add(obj);
		obj.setDomain(getDomain(), this);
		if (getDomain() != null)
			getDomain().getEvents().added(obj);
		changedEvt();
	}

	public void addAll(Collection<? extends ICompElement> objs)
	{
		pauseUpdates();
		for (ICompElement obj : objs)
			add(obj);
		resumeUpdates();
	}

	/** Adds obj right after the member after; at the end when after is null or no member. */
	public void addAfter(Object after, ICompElement obj)
	{
		pauseUpdates();
		add(obj);
		int i = d_members.indexOf(after);
		if (i >= 0 && d_members.get(d_members.size() - 1) == obj)
			d_members.add(i + 1, d_members.remove(d_members.size() - 1));
		resumeUpdates();
	}

	/** Removes every member (they leave the model). */
	public void clear()
	{
		for (ICompElement obj : d_members)
			obj.setDomain(null, null);
		d_members.clear();
		changedEvt();
	}

	public Collection<ICompElement> getMembers()
	{
		return Collections.unmodifiableList(d_members);
	}

	public <X> List<X> getMembers(Class<X> type)
	{
		return theUtil.filter(d_members, type);
	}

	@Override
	public Collection<? extends IMerlinObj> getChildren()
	{
		return getMembers();
	}

	/** A copy with its own member list (the members are shared). */
	@SuppressWarnings("unchecked")
	@Override
	public Composite<T> clone()
	{
		Composite<T> c = (Composite<T>)super.clone();
		c.d_members = new ArrayList<>(d_members);
		return c;
	}

	/** Puts back the name and members. */
	@Override
	public void restoreFrom(Object obj)
	{
		Composite<?> c = (Composite<?>)obj;
		pauseUpdates();
		setName(c.getName());
		clear();
		addAll(c.d_members);
		resumeUpdates();
	}
}
