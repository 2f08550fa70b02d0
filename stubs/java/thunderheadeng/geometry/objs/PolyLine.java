// Stand-in for the maker's geometry library: a chain of edges through points.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public class PolyLine implements IGeom
{
	private static final long serialVersionUID = 1L;

	public final Point3d[] points;

	public PolyLine(Point3d[] points)
	{
		this.points = points;
	}

	@Override
	public PolyLine transform(TransformInfo ti, int flags)
	{
		Point3d[] pts = new Point3d[points.length];
		for (int i = 0; i < pts.length; i++)
			pts[i] = ti.apply(points[i]);
		return new PolyLine(pts);
	}

	@Override
	public int getNumPrims(int kind)
	{
		return kind == EDGE ? Math.max(0, points.length - 1) : 0;
	}

	@Override
	public AABox getBounds()
	{
		return IGeom.bounds(points);
	}
}
