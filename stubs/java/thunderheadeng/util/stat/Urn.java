// Stand-in for the maker's statistics library: draws one of its values, each equally likely.
package thunderheadeng.util.stat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Urn<T> implements IUrn<T>
{
	private static final long serialVersionUID = 1L;

	private final ArrayList<T> d_values;

	public Urn(Collection<T> values)
	{
		d_values = new ArrayList<>(values);
	}

	/** The values drawn from. */
	public List<T> getValues()
	{
		return Collections.unmodifiableList(d_values);
	}

	@Override
	public T getValue(Random rnd)
	{
		return d_values.get(rnd.nextInt(d_values.size()));
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Urn && ((Urn<?>)o).d_values.equals(d_values);
	}

	@Override
	public int hashCode()
	{
		return d_values.hashCode();
	}
}
