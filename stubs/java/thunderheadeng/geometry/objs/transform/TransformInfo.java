// Stand-in for the maker's geometry library: an affine transform of points.
package thunderheadeng.geometry.objs.transform;

import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class TransformInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Matrix4d d_m;

	public TransformInfo(Matrix4d m)
	{
		d_m = new Matrix4d(m);
	}

	/** A new point: p transformed. */
	public Point3d apply(Point3d p)
	{
		Point3d r = new Point3d(p);
		d_m.transform(r);
		return r;
	}
}
