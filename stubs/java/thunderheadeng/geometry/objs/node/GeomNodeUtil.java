// Stand-in for the maker's geometry library: makes geometry nodes (these have no children).
package thunderheadeng.geometry.objs.node;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.IGeom;

public final class GeomNodeUtil
{
	private GeomNodeUtil()
	{
	}

	public static IGeomNode newNode(IGeom geom)
	{
		return new IGeomNode()
		{
			@Override
			public IGeomNode flatten()
			{
				return this;
			}

			@Override
			public IGeom getLocalGeom()
			{
				return geom;
			}

			@Override
			public int getNumPrims(int kind)
			{
				return geom.getNumPrims(kind);
			}

			@Override
			public AABox getBounds()
			{
				return geom.getBounds();
			}
		};
	}
}
