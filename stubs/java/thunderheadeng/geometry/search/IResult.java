// Stand-in for the maker's geometry library: receives the objects a spatial search finds.
package thunderheadeng.geometry.search;

@FunctionalInterface
public interface IResult<T>
{
	void mark(T obj, Containment ctmt);
}
