// Stand-in for the maker's utility library: the events an observer is told of, in order.
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Events implements Iterable<Events.Event>
{
	/** An object added (key null) or changed under key. */
	public static final class Event
	{
		public final Object obj;
		public final Object key;

		Event(Object obj, Object key)
		{
			this.obj = obj;
			this.key = key;
		}
	}

	private final List<Event> d_list = new ArrayList<>();

	void add(Object obj, Object key)
	{
		d_list.add(new Event(obj, key));
	}

	@Override
	public Iterator<Event> iterator()
	{
		return d_list.iterator();
	}
}
