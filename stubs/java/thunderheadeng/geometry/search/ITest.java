// Stand-in for the maker's geometry library: a spatial search test.
package thunderheadeng.geometry.search;

@FunctionalInterface
public interface ITest<T>
{
	/** How the given object lies against this test. */
	Containment test(T given);
}
