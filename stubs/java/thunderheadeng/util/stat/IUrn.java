// Stand-in for the maker's statistics library: a distribution over a set of values.
package thunderheadeng.util.stat;

public interface IUrn<T> extends IDistributedVal<T>
{
}
