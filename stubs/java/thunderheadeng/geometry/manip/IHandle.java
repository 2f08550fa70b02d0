// Stand-in for the maker's geometry library: a handle that the user drags to change a geometry.
package thunderheadeng.geometry.manip;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.objs.IGeom;

public interface IHandle
{
	/** Where the handle is shown. */
	Point3d getPosition();

	/** The geometry that results when the handle is dragged to p. */
	IGeom moveTo(Point3d p);
}
