// Stand-in for the maker's geometry library: groups of geometries.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public final class GeomUtil
{
	private GeomUtil()
	{
	}

	public static Group group(Collection<? extends IGeom> geoms)
	{
		return new Group(new ArrayList<>(geoms));
	}

	/** Several geometries as one; its primitives are its members', in order. */
	public static class Group implements IGeom
	{
		private static final long serialVersionUID = 1L;

		public final List<IGeom> members;

		Group(List<IGeom> members)
		{
			this.members = members;
		}

		@Override
		public Group transform(TransformInfo ti, int flags)
		{
			List<IGeom> geoms = new ArrayList<>();
			for (IGeom g : members)
				geoms.add(g.transform(ti, flags));
			return new Group(geoms);
		}

		@Override
		public int getNumPrims(int kind)
		{
			int n = 0;
			for (IGeom g : members)
				n += g.getNumPrims(kind);
			return n;
		}

		@Override
		public AABox getBounds()
		{
			AABox box = new AABox();
			for (IGeom g : members)
				box.add(g.getBounds());
			return box;
		}
	}
}
