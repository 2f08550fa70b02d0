// Stand-in for the maker's units library: a point with its length unit.
package thunderheadeng.units;

import java.io.Serializable;

import javax.vecmath.Point3d;

import org.jscience.physics.units.Unit;

public class UnitPoint3D implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Point3d d_p;
	private final Unit<?> d_unit;

	public UnitPoint3D(double x, double y, double z, Unit<?> unit)
	{
		d_p = new Point3d(x, y, z);
		d_unit = unit;
	}

	public UnitPoint3D(Point3d p, Unit<?> unit)
	{
		this(p.x, p.y, p.z, unit);
	}

	/** A new point: this one in the given unit. */
	public Point3d getPoint3dValue(Unit<?> unit)
	{
		double f = d_unit.convert(1.0, unit);
		return new Point3d(d_p.x * f, d_p.y * f, d_p.z * f);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof UnitPoint3D && ((UnitPoint3D)o).d_unit.isCompatible(d_unit)
			&& ((UnitPoint3D)o).getPoint3dValue(d_unit).equals(d_p);
	}

	@Override
	public int hashCode()
	{
		return new Point3d(d_unit.toSI(d_p.x), d_unit.toSI(d_p.y), d_unit.toSI(d_p.z)).hashCode();
	}
}
