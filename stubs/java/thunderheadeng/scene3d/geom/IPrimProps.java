// Stand-in for the maker's 3D scene library: how one primitive (face, edge or vertex) is drawn.
package thunderheadeng.scene3d.geom;

import java.awt.Color;

public interface IPrimProps
{
	/** A solid line. */
	int DEF_STIPPLE = 0xFFFF;

	Color getColor();

	public static class Face implements IPrimProps
	{
		public final Color color, backColor;
		public final int flags;

		/** backColor null: the back is drawn like the front. */
		public Face(Color color, Color backColor, int flags)
		{
			this.color = color;
			this.backColor = backColor;
			this.flags = flags;
		}

		@Override
		public Color getColor()
		{
			return color;
		}
	}

	public static class Edge implements IPrimProps
	{
		public final Color color;
		public final double width;
		public final int stipple, flags;

		public Edge(Color color, double width, int stipple, int flags)
		{
			this.color = color;
			this.width = width;
			this.stipple = stipple;
			this.flags = flags;
		}

		@Override
		public Color getColor()
		{
			return color;
		}
	}

	public static class Vertex implements IPrimProps
	{
		public final Color color;
		public final double size;

		public Vertex(Color color, double size)
		{
			this.color = color;
			this.size = size;
		}

		@Override
		public Color getColor()
		{
			return color;
		}
	}
}
