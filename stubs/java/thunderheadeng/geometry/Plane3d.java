// Stand-in for the maker's geometry library: a plane in 3D.
package thunderheadeng.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Plane3d implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Vector3d d_normal;
	private final double d_offset;

	/** The plane through the given point with the given normal (positive side = the normal's side). */
	public Plane3d(Vector3d normal, Point3d onPlane)
	{
		d_normal = new Vector3d(normal);
		d_normal.normalize();
		d_offset = -(d_normal.x * onPlane.x + d_normal.y * onPlane.y + d_normal.z * onPlane.z);
	}

	/** Signed distance of p from the plane. */
	public double dot(Point3d p)
	{
		return d_normal.x * p.x + d_normal.y * p.y + d_normal.z * p.z + d_offset;
	}
}
