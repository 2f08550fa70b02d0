package merlin.data;

import java.util.Collections;
import java.util.Set;

/**
 * Stands inside a group for an object that lives elsewhere in the model (its target). It shows
 * the target's name.
 */
public class Proxy<T extends ICompElement> extends NamedMerlinObj implements ICompElement
{
	private static final long serialVersionUID = 1L;

	private static final Set<Object> PROP_TYPES = Collections.singleton(NAME);

	private final T d_target;

	public Proxy(T target)
	{
		super(null);
		d_target = target;
	}

	public T getTarget()
	{
		return d_target;
	}

	@Override
	public String getName()
	{
		return d_target.getName();
	}

	@Override
	public Set<Object> getPropTypes(int options)
	{
		return PROP_TYPES;
	}

	@Override
	public Object getProperty(Object property)
	{
		return property == NAME ? getName() : NOT_SUPPORTED;
	}

	/** Renaming a proxy renames its target. */
	@Override
	public <V> void setProperty(Object property, V value)
	{
		if (property == NAME)
			d_target.setProperty(NAME, value);
	}
}
