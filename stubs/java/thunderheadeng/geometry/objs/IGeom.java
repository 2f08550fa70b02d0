// Stand-in for the maker's geometry library: a geometric object made of primitives.
package thunderheadeng.geometry.objs;

import java.io.Serializable;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public interface IGeom extends Serializable
{
	/** Kinds of primitives. */
	int VERTEX = 0, FACE = 1, EDGE = 2;

	/** A new geometry of the same kind: this one transformed (flags are for the caller's use). */
	IGeom transform(TransformInfo ti, int flags);

	int getNumPrims(int kind);

	AABox getBounds();

	/** The box around the given points (invalid for none). */
	static AABox bounds(Point3d... pts)
	{
		AABox box = new AABox();
		for (Point3d p : pts)
			box.add(new AABox(p, p));
		return box;
	}
}
