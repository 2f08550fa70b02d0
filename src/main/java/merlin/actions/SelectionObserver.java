package merlin.actions;

import merlin.MerlinApp;
import merlin.data.MerlinData;

import thunderheadeng.util.IEventObserver;

/**
 * Tells observers of changes to the app model's selection.
 */
public class SelectionObserver
{
	/**
	 * The observer's update runs when the selection changes while it holds, or held, an object of
	 * the type (counting those inside selected composites).
	 */
	public static void add(IEventObserver observer, Class<?> type)
	{
		MerlinData md = MerlinApp.getApp().getData();
		boolean[] held = { false };
		md.getEvents().addObserver(events -> {
			for (var e : events) {
				if (e.obj == md.selection) {
					boolean holds = !md.selection.flatten(type).isEmpty();
					if (holds || held[0])
						observer.update(events);
					held[0] = holds;
					return;
				}
			}
		});
	}
}
