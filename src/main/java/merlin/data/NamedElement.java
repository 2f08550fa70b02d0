/*
 * A named model element whose only property is NAME. getProperty and setProperty handle that key
 * and ignore any other, and undo works by cloning the element and later copying the name back
 * through setName, which raises a NAME change event.
 */
package merlin.data;

import java.util.Collections;
import java.util.Set;

/**
 * A model element whose only property is its name.
 */
public class NamedElement extends NamedMerlinObj implements ICompElement, IRestorable
{
	private static final long serialVersionUID = 1L;

	private static final Set<Object> PROP_TYPES = Collections.singleton(NAME);

	public NamedElement(String name)
	{
		super(name);
	}

	@Override
	public Set<Object> getPropTypes(int options)
	{
		return PROP_TYPES;
	}

	@Override
	public Object getProperty(Object property)
	{
		// Keys are compared with ==, so only the NAME constant itself matches, not an equal
		// string.
		return property == NAME ? getName() : NOT_SUPPORTED;
	}

	@Override
	public <T> void setProperty(Object property, T value)
	{
		if (property == NAME)
			setName((String)value);
	}

	@Override
	public Object getRestoreObj()
	{
		return clone();
	}

	@Override
	public void restoreFrom(Object obj)
	{
		setName(((NamedElement)obj).getName());
	}
}
