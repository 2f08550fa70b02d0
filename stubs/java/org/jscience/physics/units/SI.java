// Stand-in for the old jscience units library: the SI base units in use.
package org.jscience.physics.units;

public final class SI
{
	public static final Unit<?> METER = new Unit<>("m", 1.0, 1, 0);
	public static final Unit<?> SECOND = new Unit<>("s", 1.0, 0, 1);

	private SI()
	{
	}
}
