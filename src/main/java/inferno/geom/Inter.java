package inferno.geom;

/**
 * Intersection tests between shapes.
 */
public final class Inter
{
	private Inter()
	{
	}

	/**
	 * True when the two cylinders share volume: their axes are closer than the sum of the radii
	 * and their heights overlap.
	 */
	public static boolean shapesOverlap( Cylinder a, Cylinder b )
	{
		double dx = a.getBase().x - b.getBase().x;
		double dy = a.getBase().y - b.getBase().y;
		double r = a.getEnclosingRadius() + b.getEnclosingRadius();
		return dx * dx + dy * dy < r * r
			&& a.getBase().z < b.getBase().z + b.getHeight()
			&& b.getBase().z < a.getBase().z + a.getHeight();
	}
}
