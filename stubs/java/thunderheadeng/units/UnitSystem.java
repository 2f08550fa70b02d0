// Stand-in for the maker's units library: the units the program shows values in.
package thunderheadeng.units;

import org.jscience.physics.units.Unit;

public class UnitSystem
{
	private final Unit<?> d_length;

	public UnitSystem(Unit<?> length)
	{
		d_length = length;
	}

	public Unit<?> getLength()
	{
		return d_length;
	}
}
