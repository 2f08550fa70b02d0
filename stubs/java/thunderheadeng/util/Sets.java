// Stand-in for the maker's utility library: sets made from arrays.
package thunderheadeng.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Sets
{
	private Sets()
	{
	}

	public static <T> Set<T> fromArrayHS(T[] values)
	{
		return new HashSet<>(Arrays.asList(values));
	}

	/** Keeps the array's order. */
	public static <T> Set<T> fromArrayLHS(T[] values)
	{
		return new LinkedHashSet<>(Arrays.asList(values));
	}
}
