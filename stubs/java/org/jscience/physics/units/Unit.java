// Stand-in for the old jscience units library: a unit of measure, known by its factor to the SI
// base units and its powers of length and time.
package org.jscience.physics.units;

import java.io.Serializable;

public class Unit<Q> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String d_symbol;
	private final double d_factor;
	private final int d_length;
	private final int d_time;

	Unit(String symbol, double factor, int length, int time)
	{
		d_symbol = symbol;
		d_factor = factor;
		d_length = length;
		d_time = time;
	}

	/** This unit scaled by factor, e.g. a foot is METER.times(0.3048). */
	public Unit<Q> times(double factor)
	{
		return new Unit<>(d_symbol + "*" + factor, d_factor * factor, d_length, d_time);
	}

	/** The product of two units, e.g. METER.times(METER) is m². */
	public Unit<?> times(Unit<?> other)
	{
		String symbol = other.d_symbol.equals(d_symbol) ? d_symbol + "²" : d_symbol + "·" + other.d_symbol;
		return new Unit<>(symbol, d_factor * other.d_factor, d_length + other.d_length, d_time + other.d_time);
	}

	/** The same unit shown under another symbol, e.g. METER.times(0.3048).label("ft"). */
	public Unit<Q> label(String symbol)
	{
		return new Unit<>(symbol, d_factor, d_length, d_time);
	}

	public boolean isCompatible(Unit<?> other)
	{
		return d_length == other.d_length && d_time == other.d_time;
	}

	/** value, given in this unit, in SI base units. */
	public double toSI(double value)
	{
		return value * d_factor;
	}

	/** value, given in this unit, in the unit to (of the same kind). */
	public double convert(double value, Unit<?> to)
	{
		if (!isCompatible(to))
			throw new IllegalArgumentException("cannot convert " + this + " to " + to);
		return value * d_factor / to.d_factor;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Unit && isCompatible((Unit<?>)o) && ((Unit<?>)o).d_factor == d_factor;
	}

	@Override
	public int hashCode()
	{
		return Double.hashCode(d_factor) * 31 + d_length * 7 + d_time;
	}

	@Override
	public String toString()
	{
		return d_symbol;
	}
}
