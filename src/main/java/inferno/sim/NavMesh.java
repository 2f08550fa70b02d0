package inferno.sim;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * The navigation mesh: the walkable triangles of the model.
 */
public class NavMesh implements Serializable
{
	static final long serialVersionUID = 1;

	private final List<Tri> d_tris;

	public NavMesh( Tri... tris )
	{
		d_tris = Arrays.asList( tris );
	}

	/**
	 * The triangle under (or nearest above or below) p, or null when no triangle spans p's x, y.
	 */
	public Tri getTri( Point3d p )
	{
		return getTri( p, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY );
	}

	/**
	 * The triangle crossed by the vertical segment from above to below at p's x, y, nearest to p;
	 * null when the segment crosses none.
	 */
	public Tri getTri( Point3d p, Point3d above, Point3d below )
	{
		return getTri( p, below.z, above.z );
	}

	private Tri getTri( Point3d p, double minz, double maxz )
	{
		Tri best = null;
		double bestDist = Double.POSITIVE_INFINITY;
		for( Tri tri : d_tris )
		{
			if( !tri.contains( p.x, p.y ) )
				continue;
			double z = tri.zAt( p.x, p.y );
			if( z < minz || z > maxz )
				continue;
			// Prefer the surface under p over one above it at the same distance.
			double dist = Math.abs( z - p.z ) + ( z > p.z ? 1e-9 : 0.0 );
			if( dist < bestDist )
			{
				best = tri;
				bestDist = dist;
			}
		}
		return best;
	}

	/**
	 * A triangle of the mesh (not vertical).
	 */
	public static class Tri implements Serializable
	{
		static final long serialVersionUID = 1;

		private final Point3d d_a, d_b, d_c;

		public Tri( Point3d a, Point3d b, Point3d c )
		{
			d_a = new Point3d( a );
			d_b = new Point3d( b );
			d_c = new Point3d( c );
		}

		/** Whether the triangle, seen from above, covers x, y (edges included). */
		public boolean contains( double x, double y )
		{
			double d1 = side( x, y, d_a, d_b );
			double d2 = side( x, y, d_b, d_c );
			double d3 = side( x, y, d_c, d_a );
			boolean neg = d1 < 0 || d2 < 0 || d3 < 0;
			boolean pos = d1 > 0 || d2 > 0 || d3 > 0;
			return !( neg && pos );
		}

		/** The height of the triangle's plane at x, y. */
		public double zAt( double x, double y )
		{
			double den = side( d_c.x, d_c.y, d_a, d_b );
			double wc = side( x, y, d_a, d_b ) / den;
			double wa = side( x, y, d_b, d_c ) / den;
			return wa * d_a.z + ( 1 - wa - wc ) * d_b.z + wc * d_c.z;
		}

		private static double side( double x, double y, Point3d p, Point3d q )
		{
			return ( q.x - p.x ) * ( y - p.y ) - ( q.y - p.y ) * ( x - p.x );
		}
	}
}
