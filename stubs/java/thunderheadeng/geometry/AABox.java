// Stand-in for the maker's geometry library: an axis-aligned box.
package thunderheadeng.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.ITest;

public class AABox implements ITest<AABox>, Serializable
{
	private static final long serialVersionUID = 1L;

	private final Point3d d_min = new Point3d(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
	private final Point3d d_max = new Point3d(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

	/** An empty (invalid) box. */
	public AABox()
	{
	}

	public AABox(Point3d min, Point3d max)
	{
		d_min.set(min);
		d_max.set(max);
	}

	public void set(double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
	{
		d_min.set(minX, minY, minZ);
		d_max.set(maxX, maxY, maxZ);
	}

	/** Grows this box to hold the given one. */
	public void add(AABox box)
	{
		set(Math.min(d_min.x, box.d_min.x), Math.min(d_min.y, box.d_min.y), Math.min(d_min.z, box.d_min.z),
			Math.max(d_max.x, box.d_max.x), Math.max(d_max.y, box.d_max.y), Math.max(d_max.z, box.d_max.z));
	}

	public boolean isValid()
	{
		return d_min.x <= d_max.x && d_min.y <= d_max.y && d_min.z <= d_max.z;
	}

	public Point3d getMin()
	{
		return d_min;
	}

	public Point3d getMax()
	{
		return d_max;
	}

	public double getMinX() { return d_min.x; }
	public double getMinY() { return d_min.y; }
	public double getMinZ() { return d_min.z; }
	public double getMaxX() { return d_max.x; }
	public double getMaxY() { return d_max.y; }
	public double getMaxZ() { return d_max.z; }

	/** How the given box lies against this one: wholly inside, crossing its faces, or apart. */
	@Override
	public Containment test(AABox given)
	{
		if (!isValid() || !given.isValid()
			|| given.d_max.x < d_min.x || given.d_min.x > d_max.x
			|| given.d_max.y < d_min.y || given.d_min.y > d_max.y
			|| given.d_max.z < d_min.z || given.d_min.z > d_max.z)
			return Containment.OUTSIDE;
		if (given.d_min.x >= d_min.x && given.d_max.x <= d_max.x
			&& given.d_min.y >= d_min.y && given.d_max.y <= d_max.y
			&& given.d_min.z >= d_min.z && given.d_max.z <= d_max.z)
			return Containment.INSIDE;
		return Containment.INTERSECTS;
	}
}
