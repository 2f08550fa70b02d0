// Stand-in for the maker's geometry library: a point (one vertex).
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public class Point implements IGeom
{
	private static final long serialVersionUID = 1L;

	public final Point3d loc;

	public Point(Point3d loc)
	{
		this.loc = loc;
	}

	@Override
	public Point transform(TransformInfo ti, int flags)
	{
		return new Point(ti.apply(loc));
	}

	@Override
	public int getNumPrims(int kind)
	{
		return kind == VERTEX ? 1 : 0;
	}

	@Override
	public AABox getBounds()
	{
		return IGeom.bounds(loc);
	}
}
