// Stand-in for the maker's utility library: property values by key; an unset key gives its default.
package thunderheadeng.util;

import java.io.Serializable;
import java.util.HashMap;

public class PropertySet implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	// keyed by the property's name, so a set read back from a stream still matches the constants
	private HashMap<String, Object> d_values = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T> T get(IPropertySet.Prop<T> prop)
	{
		return d_values.containsKey(prop.name) ? (T)d_values.get(prop.name) : prop.def;
	}

	public <T> void set(IPropertySet.Prop<T> prop, T value)
	{
		d_values.put(prop.name, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public PropertySet clone()
	{
		try
		{
			PropertySet c = (PropertySet)super.clone();
			c.d_values = (HashMap<String, Object>)d_values.clone();
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
