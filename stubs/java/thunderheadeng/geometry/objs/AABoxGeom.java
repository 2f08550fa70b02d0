// Stand-in for the maker's geometry library: an axis-aligned box (six faces).
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public class AABoxGeom implements IGeom
{
	private static final long serialVersionUID = 1L;

	public final Point3d min, max;

	public AABoxGeom(AABox box)
	{
		min = new Point3d(box.getMin());
		max = new Point3d(box.getMax());
	}

	@Override
	public AABoxGeom transform(TransformInfo ti, int flags)
	{
		return new AABoxGeom(IGeom.bounds(ti.apply(min), ti.apply(max)));
	}

	@Override
	public int getNumPrims(int kind)
	{
		return kind == FACE ? 6 : 0;
	}

	@Override
	public AABox getBounds()
	{
		return new AABox(min, max);
	}
}
