package merlin.util;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;

import merlin.data.INamed;
import merlin.data.egress.IEgressObj;

/**
 * Helpers on model objects.
 */
public final class MerlinUtil
{
	private MerlinUtil()
	{
	}

	/**
	 * Whether target can be reached from source through the objects' connections: target itself,
	 * or one of the objects it is linked to (a waypoint's room), is reached.
	 */
	public static boolean isConnected(IEgressObj source, IEgressObj target)
	{
		Set<IEgressObj> reached = Collections.newSetFromMap(new IdentityHashMap<>());
		Deque<IEgressObj> todo = new ArrayDeque<>();
		todo.add(source);
		while (!todo.isEmpty())
		{
			IEgressObj obj = todo.pop();
			if (reached.add(obj))
				todo.addAll(obj.getConnections());
		}
		if (reached.contains(target))
			return true;
		for (IEgressObj obj : target.getConnections())
			if (reached.contains(obj))
				return true;
		return false;
	}

	/** The name shown for obj. */
	public static String getName(Object obj)
	{
		return obj instanceof INamed ? ((INamed)obj).getName() : String.valueOf(obj);
	}
}
