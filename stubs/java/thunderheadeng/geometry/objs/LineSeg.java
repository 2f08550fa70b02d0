// Stand-in for the maker's geometry library: a line segment (one edge).
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public class LineSeg implements IGeom
{
	private static final long serialVersionUID = 1L;

	public final Point3d p1, p2;

	public LineSeg(Point3d p1, Point3d p2)
	{
		this.p1 = p1;
		this.p2 = p2;
	}

	@Override
	public LineSeg transform(TransformInfo ti, int flags)
	{
		return new LineSeg(ti.apply(p1), ti.apply(p2));
	}

	@Override
	public int getNumPrims(int kind)
	{
		return kind == EDGE ? 1 : 0;
	}

	@Override
	public AABox getBounds()
	{
		return IGeom.bounds(p1, p2);
	}
}
