// Stand-in for the maker's geometry library: vector arithmetic giving new objects.
package thunderheadeng.geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class Util3D
{
	private Util3D()
	{
	}

	/** The unit vector from a towards b. */
	public static Vector3d vectorN(Point3d a, Point3d b)
	{
		Vector3d v = new Vector3d();
		v.sub(b, a);
		v.normalize();
		return v;
	}

	public static Vector3d cross(Vector3d a, Vector3d b)
	{
		Vector3d v = new Vector3d();
		v.cross(a, b);
		return v;
	}

	public static Vector3d scale(Vector3d v, double s)
	{
		Vector3d r = new Vector3d(v);
		r.scale(s);
		return r;
	}

	public static Point3d add(Point3d p, Vector3d v)
	{
		Point3d r = new Point3d(p);
		r.add(v);
		return r;
	}

	public static Point3d sub(Point3d p, Vector3d v)
	{
		Point3d r = new Point3d(p);
		r.sub(v);
		return r;
	}
}
