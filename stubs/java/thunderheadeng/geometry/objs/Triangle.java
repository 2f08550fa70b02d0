// Stand-in for the maker's geometry library: a triangle (one face).
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public class Triangle implements IGeom
{
	private static final long serialVersionUID = 1L;

	public final Point3d a, b, c;

	public Triangle(Point3d a, Point3d b, Point3d c)
	{
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public Triangle transform(TransformInfo ti, int flags)
	{
		return new Triangle(ti.apply(a), ti.apply(b), ti.apply(c));
	}

	@Override
	public int getNumPrims(int kind)
	{
		return kind == FACE ? 1 : 0;
	}

	@Override
	public AABox getBounds()
	{
		return IGeom.bounds(a, b, c);
	}
}
