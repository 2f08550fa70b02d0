// Stand-in for the maker's utility library: accepts instances of any of the given classes.
package thunderheadeng.util;

import java.util.function.Predicate;

public class TypeFilter<T> implements Predicate<T>
{
	private final Class<?>[] d_types;

	public TypeFilter(Class<?>... types)
	{
		d_types = types;
	}

	@Override
	public boolean test(T obj)
	{
		for (Class<?> c : d_types)
			if (c.isInstance(obj))
				return true;
		return false;
	}
}
