// Stand-in for the maker's geometry library: common constants.
package thunderheadeng.geometry;

import javax.vecmath.Vector3d;

public final class GeomConstants
{
	/** The unit +Z vector (up). Shared: do not modify. */
	public static final Vector3d VEC3D_ZPOS = new Vector3d(0, 0, 1);

	private GeomConstants()
	{
	}
}
