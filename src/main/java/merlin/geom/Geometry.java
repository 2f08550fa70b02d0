package merlin.geom;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

/**
 * The units the model's geometry is stored in.
 */
public final class Geometry
{
	public static final Unit<?> LENGTH_UNIT = SI.METER;
	public static final Unit<?> AREA_UNIT = SI.METER.times(SI.METER);

	private Geometry()
	{
	}
}
