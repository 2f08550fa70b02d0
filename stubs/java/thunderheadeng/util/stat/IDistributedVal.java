// Stand-in for the maker's statistics library: a value drawn from a distribution.
package thunderheadeng.util.stat;

import java.io.Serializable;
import java.util.Random;

public interface IDistributedVal<T> extends Serializable
{
	/** Draws a value using rnd. */
	T getValue(Random rnd);
}
