// Stand-in for the maker's utility library: predicate helpers.
package thunderheadeng.util;

import java.util.function.Predicate;

public final class Predicates
{
	private Predicates()
	{
	}

	public static <T> Predicate<T> and(Predicate<? super T> a, Predicate<? super T> b)
	{
		return o -> a.test(o) && b.test(o);
	}

	public static <T> Predicate<T> alwaysTrue()
	{
		return o -> true;
	}
}
