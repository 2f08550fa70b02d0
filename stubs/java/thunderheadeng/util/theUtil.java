// Stand-in for the maker's utility library: assorted helpers.
package thunderheadeng.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

public final class theUtil
{
	private theUtil()
	{
	}

	/** a <= b, within tol. */
	public static boolean le(double a, double b, double tol)
	{
		return a <= b + tol;
	}

	/** a == b, within tol. */
	public static boolean eq(double a, double b, double tol)
	{
		return Math.abs(a - b) <= tol;
	}

	/** Null-safe equality. */
	public static boolean equal(Object a, Object b)
	{
		return Objects.equals(a, b);
	}

	/** The members of objs that are instances of type, in order. */
	public static <T> List<T> filter(Collection<?> objs, Class<T> type)
	{
		List<T> result = new ArrayList<>();
		for (Object o : objs)
			if (type.isInstance(o))
				result.add(type.cast(o));
		return result;
	}

	public static Color newRandomColor()
	{
		ThreadLocalRandom rnd = ThreadLocalRandom.current();
		return new Color(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
	}
}
