// Stand-in for the maker's utility library: tells its observers of added and changed objects.
package thunderheadeng.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventChannel
{
	/** The key of a change with no more particular key. */
	public static final Object EVT_GENERAL = "EventChannel.EVT_GENERAL";

	private final List<IEventObserver> d_observers = new CopyOnWriteArrayList<>();

	public void addObserver(IEventObserver obs)
	{
		d_observers.add(obs);
	}

	public void removeObserver(IEventObserver obs)
	{
		d_observers.remove(obs);
	}

	public void added(Object obj)
	{
		Events evts = new Events();
		evts.add(obj, null);
		send(evts);
	}

	/** No key means a general change. */
	public void changed(Object obj, Object... keys)
	{
		Events evts = new Events();
		for (Object key : keys.length == 0 ? new Object[]{EVT_GENERAL} : keys)
			evts.add(obj, key);
		send(evts);
	}

	private void send(Events evts)
	{
		for (IEventObserver obs : d_observers)
			obs.update(evts);
	}
}
