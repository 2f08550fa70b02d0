// Stand-in for the maker's geometry library: no geometry.
package thunderheadeng.geometry.objs;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public final class EmptyGeom implements IGeom
{
	private static final long serialVersionUID = 1L;

	public static final EmptyGeom INSTANCE = new EmptyGeom();

	private EmptyGeom()
	{
	}

	@Override
	public EmptyGeom transform(TransformInfo ti, int flags)
	{
		return this;
	}

	@Override
	public int getNumPrims(int kind)
	{
		return 0;
	}

	@Override
	public AABox getBounds()
	{
		return new AABox();
	}
}
