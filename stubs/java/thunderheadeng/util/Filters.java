// Stand-in for the maker's utility library: common filters.
package thunderheadeng.util;

import java.util.function.Predicate;

public final class Filters
{
	private Filters()
	{
	}

	/** Accepts everything but the given object itself. */
	public static <T> Predicate<T> reject(T obj)
	{
		return o -> o != obj;
	}
}
