// Stand-in for the maker's utility library: hears the events of an EventChannel.
package thunderheadeng.util;

@FunctionalInterface
public interface IEventObserver
{
	void update(Events events);
}
