// Stand-in for the simulator's path planner: the only caller (QOccLineQueue) needs the length of
// the way from an agent to a target point, and this stand-in takes that way to be the straight
// line. It plans nothing else.
package inferno.sim.steering.locallyquickest;

import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

public class LocallyQuickest
{
	private final PointTarget d_target;

	public LocallyQuickest( OccAgent occ, LocalTimeEstimate estimate, PointTarget target )
	{
		d_target = target;
	}

	/**
	 * The way from occ's position to the target: here a straight line.
	 */
	public Path getPath( KB kb, OccAgent occ, boolean allowPartial )
	{
		Path path = new Path();
		path.d_points.add( new Point3d( occ.getPos() ) );
		path.d_points.add( new Point3d( d_target.getPoint().p ) );
		return path;
	}

	/**
	 * A polyline.
	 */
	public static class Path
	{
		private final List<Point3d> d_points = new ArrayList<>();

		/**
		 * The length along the points; horizontal only ignores height.
		 */
		public double length( boolean horizontalOnly )
		{
			double len = 0.0;
			for( int i = 1; i < d_points.size(); i++ )
			{
				Point3d a = d_points.get( i - 1 );
				Point3d b = d_points.get( i );
				len += horizontalOnly ? Math.hypot( b.x - a.x, b.y - a.y ) : a.distance( b );
			}
			return len;
		}
	}
}
