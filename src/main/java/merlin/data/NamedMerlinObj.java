package merlin.data;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import thunderheadeng.util.EventChannel;

/**
 * Base of the model's objects: a name, and the model (domain) and parent the object sits in. The
 * domain and parent are transient, so serializing an object never pulls in the model.
 */
public abstract class NamedMerlinObj implements IMerlinObj, INamed
{
	private static final long serialVersionUID = 1L;

	public static final Object NAME = "NamedMerlinObj.NAME";

	private String d_name;
	private transient MerlinData d_domain;
	transient IMerlinObj d_parent;
	private transient int d_paused;
	/** Keys of the changes made while paused. */
	private transient Set<Object> d_held;

	protected NamedMerlinObj(String name)
	{
		d_name = name;
	}

	/** The name set, null when none is. */
	@Override
	public String getName()
	{
		return d_name;
	}

	@Override
	public void setName(String name)
	{
		d_name = name;
		changedEvt(NAME);
	}

	@Override
	public MerlinData getDomain()
	{
		return d_domain;
	}

	@Override
	public void setDomain(MerlinData md, IMerlinObj parent)
	{
		d_domain = md;
		d_parent = parent;
		for (IMerlinObj child : getChildren())
			child.setDomain(md, this);
	}

	@Override
	public Collection<? extends IMerlinObj> getChildren()
	{
		return Collections.emptyList();
	}

	/**
	 * Tells the domain's events that this object changed under the keys (none: a general change).
	 * Between pauseUpdates and resumeUpdates the keys are held and then told at once.
	 */
	public void changedEvt(Object... keys)
	{
		if (keys.length == 0)
			keys = new Object[]{EventChannel.EVT_GENERAL};
		if (d_paused > 0)
		{
			if (d_held == null)
				d_held = new LinkedHashSet<>();
			Collections.addAll(d_held, keys);
		}
		else if (d_domain != null)
			d_domain.getEvents().changed(this, keys);
	}

	protected void pauseUpdates()
	{
		d_paused++;
	}

	protected void resumeUpdates()
	{
		if (--d_paused == 0 && d_held != null)
		{
			Object[] keys = d_held.toArray();
			d_held = null;
			changedEvt(keys);
		}
	}

	@Override
	public NamedMerlinObj clone()
	{
		try
		{
			NamedMerlinObj c = (NamedMerlinObj)super.clone();
			c.d_paused = 0;
			c.d_held = null;
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
