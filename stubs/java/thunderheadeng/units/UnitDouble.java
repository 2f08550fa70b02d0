// Stand-in for the maker's units library: a number with its unit.
package thunderheadeng.units;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

public class UnitDouble implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final double d_value;
	private final Unit<?> d_unit;

	public UnitDouble(double value, Unit<?> unit)
	{
		d_value = value;
		d_unit = unit;
	}

	/** The value in the given unit. */
	public double getValue(Unit<?> unit)
	{
		return d_unit.convert(d_value, unit);
	}

	/** The value in SI base units (metres, seconds and their products). */
	public double getRawValue()
	{
		return d_unit.toSI(d_value);
	}

	public static double convert(double value, Unit<?> from, Unit<?> to)
	{
		return from.convert(value, to);
	}

	/** Equal when they are the same amount of the same kind, e.g. 100 cm and 1 m. */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof UnitDouble && ((UnitDouble)o).d_unit.isCompatible(d_unit)
			&& ((UnitDouble)o).getRawValue() == getRawValue();
	}

	@Override
	public int hashCode()
	{
		return Double.hashCode(getRawValue());
	}
}
