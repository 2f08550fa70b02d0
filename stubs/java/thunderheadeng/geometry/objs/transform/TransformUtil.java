// Stand-in for the maker's geometry library: makes transforms.
package thunderheadeng.geometry.objs.transform;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public final class TransformUtil
{
	private TransformUtil()
	{
	}

	public static Transform translate(double x, double y, double z)
	{
		Matrix4d m = new Matrix4d();
		m.set(new Vector3d(x, y, z));
		return new Transform(m);
	}

	public static class Transform
	{
		private final Matrix4d d_m;

		Transform(Matrix4d m)
		{
			d_m = m;
		}

		public TransformInfo getInfo()
		{
			return new TransformInfo(d_m);
		}
	}
}
