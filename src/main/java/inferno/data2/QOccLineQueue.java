/*
 * Manages one waiting line along a polyline of path points whose first point is the head. New
 * arrivals collect in UnprocessedOccupants; update sorts a batch of them by squared planned path
 * length to a target, enqueues them, then lets the parent admit the front occupant. Each enqueued
 * occupant gets a spot: the first at the head, and each later one spaced along the polyline behind
 * the previous spot. An occupant's path runs from its spot out to the far path points and is
 * consumed from its last element, so the current target moves back toward the spot. A dequeue
 * regenerates every spot from the head.
 */
package inferno.data2;

import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.ITpSource;
import inferno.sim.steering.locallyquickest.LocalTimeEstimate;
import inferno.sim.steering.locallyquickest.LocallyQuickest;
import inferno.sim.steering.locallyquickest.PointTarget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.util.LinkedIdentityHashMap;

public class QOccLineQueue implements Serializable
{
	static final long serialVersionUID = 1;

	private QSubUnit d_parent;

	/**
	 * Enqueued occupants in line order; index 0 is the front.
	 */
	private List<OccAgent> d_occupants = new LinkedList<OccAgent>();

	/**
	 * Per occupant: its spot first, then the path points it still has to pass. The last element is
	 * its current target.
	 */
	private Map<OccAgent, LinkedList<TriPoint>> d_occupantPaths = new LinkedIdentityHashMap<OccAgent, LinkedList<TriPoint>>();

	/**
	 * Spots handed out since the last dequeue, in line order, parallel to d_occupants.
	 */
	private LinkedList<TriPoint> d_occPoints = new LinkedList<TriPoint>();

	/**
	 * Index of the path point that starts the segment each spot lies on, keyed by the spot's
	 * point.
	 */
	private Map<Point3d, Integer> d_occPointFPs = new LinkedIdentityHashMap<Point3d, Integer>();

	/**
	 * Count of path points each occupant has already reached. These are trimmed off the far end of
	 * regenerated paths.
	 */
	private Map<OccAgent, Integer> d_numFollowPointsPassed = new LinkedIdentityHashMap<OccAgent, Integer>();

	private List<TriPoint> d_pathPoints = new ArrayList<TriPoint>();

	public TriPoint d_queueHead;

	private Map<OccAgent, Double> d_occDistances = new LinkedIdentityHashMap<OccAgent, Double>();

	// Used for queueing
	public List<OccAgent> UnprocessedOccupants = new ArrayList<OccAgent>();

	private boolean d_followPath = false;

	public QOccLineQueue( KB kb, List<Point3d> p )
	{
		for( Point3d point : p )
		{
			d_pathPoints.add( new TriPoint( kb.getMesh().getTri( point ), point ) );
		}

		d_queueHead = d_pathPoints.get( 0 );
	}

	public void setParentSubUnit( QSubUnit parent )
	{
		d_parent = parent;
	}

	public void setFollowPath( boolean follow )
	{
		d_followPath = follow;
	}

	public boolean getFollowPath()
	{
		return d_followPath;
	}

	public List<TriPoint> getPoints()
	{
		return d_pathPoints;
	}

	public LinkedList<TriPoint> generatePath( KB kb, OccAgent occ )
	{
		LinkedList<TriPoint> triPoints;

		// The first spot on an empty line, or after a dequeue, goes on the head with segment index
		// 0.
		if( d_occPoints.isEmpty() )
		{
			d_occPoints.add( d_queueHead );
			d_occPointFPs.put( d_queueHead.p, 0 );

			triPoints = createPathFromHead( occ, d_queueHead, 0 );
		}
		else
		{
			GenPointResult result = generatePoint( kb, occ );
			TriPoint generatedPoint = result.point;
			d_occPoints.add( generatedPoint );
			d_occPointFPs.put( generatedPoint.p, result.forePoint );

			triPoints = createPathFromHead( occ, generatedPoint, result.forePoint );
		}

		return triPoints;
	}

	private LinkedList<TriPoint> createPathFromHead( OccAgent occ, TriPoint generatedPoint, int forePoint )
	{
		LinkedList<TriPoint> triPoints = new LinkedList<TriPoint>();
		triPoints.add( generatedPoint );

		if( d_followPath )
		{
			// Add the set of point passed by servicePoints on the way in
			int end = d_pathPoints.size();

			if( d_numFollowPointsPassed.get( occ ) != null )
			{
				end -= d_numFollowPointsPassed.get( occ );
			}

			// Example: with 5 path points, fore point 1 and 2 points already passed, end is 3, so
			// only point 2 follows the spot.
			for( int i = forePoint + 1; i < end; i++ )
			{
				triPoints.add( d_pathPoints.get( i ) );
			}
		}
		return triPoints;
	}

	@SuppressWarnings("unused")
	private GenPointResult generatePoint( KB kb, OccAgent occ )
	{
		int occIndex = d_occupants.indexOf( occ );

		// Once spots reach the final path point, every later occupant is placed on that same point.
		if( d_occPoints.getLast().p.equals( d_pathPoints.get( d_pathPoints.size() - 1 ).p ) )
		{
			return new GenPointResult( d_pathPoints.get( d_pathPoints.size() - 1 ), d_pathPoints.size() - 1 );
		}

		// The segment starts at the last spot and runs to the path point after that spot's
		// recorded segment start.
		int AIndex = d_occPointFPs.get( d_occPoints.getLast().p );
		Point3d pA = d_occPoints.getLast().p;
		Point3d pB = d_pathPoints.get( AIndex + 1 ).p;

		Vector3d v1 = new Vector3d( pB.x - pA.x, pB.y - pA.y, pB.z - pA.z );
		v1.normalize();

		// Base spacing between spots, replaced by the social distance when that is enabled.
		double dist = 0.9;

		// Scale the occupancies based off their current group sizes and whether
		// or not they have SD enabled
		if( occ.isSocialDistancingEnabled() )
		{
			dist = occ.getSocialDistance();
		}

		if( occ.getGroup().isPresent() )
		{
			// Integer division: a group of 3 gives 3 / 2 + 1 = 2, doubling a spacing of 0.9 to
			// 1.8.
			dist *= (occ.getGroup().get().getCurrentSize() / 2 + 1);
		}
		else
		{
			// When the occupant has no group of its own, spacing grows with the group of the
			// occupant ahead.
			if( occIndex != 0 && d_occupants.get( occIndex - 1 ).getGroup().isPresent() )
			{
				dist *= (d_occupants.get( occIndex - 1 ).getGroup().get().getCurrentSize() / 2 + 1);
			}
		}

		Point3d guessPoint = new Point3d( v1.x * dist + pA.x, v1.y * dist + pA.y, v1.z * dist + pA.z );

		// If the guess point is past Point B
		double lenZ = pB.distance( d_occPoints.getLast().p );
		if( guessPoint.distance( d_occPoints.getLast().p ) > lenZ )
		{
			if( d_pathPoints.size() > AIndex + 2 )
			{
				// Find the remaining distance
				Point3d pC = d_pathPoints.get( AIndex + 2 ).p;

				Vector3d v2 = new Vector3d( pC.x - pB.x, pC.y - pB.y, pC.z - pB.z );

				double angY = v1.angle( v2 );

				// Law of cosines: picks the length along the next segment so the new spot lies
				// exactly dist in a straight line from the last spot. Example: angle 0, dist 0.9
				// and 0.5 left to pB give 0.4 past pB.
				double lenX = -lenZ * Math.cos( angY ) + Math.sqrt( Math.pow( dist, 2 ) - Math.pow( lenZ, 2 ) * Math.pow( Math.sin( angY ), 2 ) );

				v2.normalize();
				Point3d newPoint = new Point3d( v2.x * lenX + pB.x, v2.y * lenX + pB.y, v2.z * lenX + pB.z );

				return new GenPointResult( new TriPoint( kb.getMesh().getTri( newPoint, new Point3d( newPoint.x, newPoint.y, newPoint.z + 1 ), new Point3d( newPoint.x, newPoint.y, newPoint.z - 1 ) ), newPoint ), AIndex + 1 );
			}
			else
			{
				// There is no further segment, so the spot is clamped to the final path point.
				return new GenPointResult( d_pathPoints.get( d_pathPoints.size() - 1 ), d_pathPoints.size() - 1 );
			}
		}
		else if( guessPoint.distance( d_occPoints.getLast().p ) == lenZ )
		{
			// The guess lands exactly on pB, so the spot belongs to the next segment.
			return new GenPointResult( new TriPoint( kb.getMesh().getTri( guessPoint, new Point3d( guessPoint.x, guessPoint.y, guessPoint.z + 1 ), new Point3d( guessPoint.x, guessPoint.y, guessPoint.z - 1 ) ), guessPoint ), AIndex + 1 );
		}
		else
		{
			return new GenPointResult( new TriPoint( kb.getMesh().getTri( guessPoint, new Point3d( guessPoint.x, guessPoint.y, guessPoint.z + 1 ), new Point3d( guessPoint.x, guessPoint.y, guessPoint.z - 1 ) ), guessPoint ), d_occPointFPs.get( d_occPoints.getLast().p ) );
		}
	}

	public void enqueueOccupant( KB kb, OccAgent occ )
	{
		d_occupants.add( occ );
		LinkedList<TriPoint> path = generatePath( kb, occ );
		d_occupantPaths.put( occ, path );
	}

	public void dequeueOccupant( KB kb )
	{
		// Removing the front and clearing all spots gives every remaining occupant a fresh spot,
		// starting at the head, in line order.
		d_occupants.remove( 0 );
		d_occPoints.clear();
		d_occPointFPs.clear();

		for( OccAgent occ : d_occupants )
		{
			LinkedList<TriPoint> path = generatePath( kb, occ );
			d_occupantPaths.put( occ, path );
		}
	}

	public void update( KB kb )
	{
		// Arrivals are placed before the front is checked, so a newcomer can be admitted in the
		// same call.
		if( !UnprocessedOccupants.isEmpty() )
		{
			processOccupants( kb );
		}

		if( d_occupants.size() > 0 )
		{
			if( d_followPath )
			{
				// When following the path, the front must be within 1.0 of the head before the
				// parent is asked.
				if( d_occupants.get( 0 ).getLoc().tolEquals( d_pathPoints.get( 0 ), 1.0d ) && d_parent.tryServiceAccept( d_occupants.get( 0 ), this ) )
				{

					dequeueOccupant( kb );
				}

			}
			else
			{
				if( d_parent.tryServiceAccept( d_occupants.get( 0 ), this ) )
				{
					dequeueOccupant( kb );
				}
			}
		}
	}

	private void processOccupants( KB kb )
	{
		if( UnprocessedOccupants.size() == 1 )
		{

			enqueueOccupant( kb, UnprocessedOccupants.remove( 0 ) );
		}
		else
		{
			TriPoint targetP;
			if( d_followPath )
			{
				// When following the path, distances are measured to its far end; otherwise they
				// are measured to the last spot handed out.
				targetP = d_pathPoints.get( d_pathPoints.size() - 1 );
			}
			else
			{
				targetP = getLastOccPoint();
			}

			for( OccAgent occ : UnprocessedOccupants )
			{

				LocallyQuickest pathPlanner = new LocallyQuickest( occ, new LocalTimeEstimate.QueueSizes(), new PointTarget( new ITpSource.ConstTpSource( targetP ) ) );
				double dist = pathPlanner.getPath( kb, occ, true ).length( false );
				// Squaring keeps the same order as the plain length.
				dist *= dist;
				d_occDistances.put( occ, dist );
			}

			// Sorted insert using hashmap of occupant distance
			LinkedList<OccAgent> sortedUnpOccs = new LinkedList<OccAgent>();
			LinkedList<Double> sortedUnpDists = new LinkedList<Double>();
			for( OccAgent unprocessedOccupant : UnprocessedOccupants )
			{
				double currentDist = d_occDistances.get( unprocessedOccupant );

				if( sortedUnpOccs.isEmpty() )
				{
					sortedUnpOccs.add( unprocessedOccupant );
					sortedUnpDists.add( currentDist );
					continue;
				}

				boolean added = false;
				for( int j = 0; j < sortedUnpOccs.size(); j++ )
				{
					// The strict comparison places ties after earlier arrivals, keeping arrival
					// order among equals.
					if( currentDist < sortedUnpDists.get( j ).doubleValue() )
					{
						sortedUnpDists.add( j, currentDist );
						sortedUnpOccs.add( j, unprocessedOccupant );
						added = true;
						break;
					}
				}

				if( !added )
				{
					sortedUnpDists.add( currentDist );
					sortedUnpOccs.add( unprocessedOccupant );
				}
			}

			for( OccAgent occ : sortedUnpOccs )
			{
				enqueueOccupant( kb, occ );
			}
		}

		UnprocessedOccupants.clear();
	}

	public TriPoint getOccupantTriPoint( OccAgent occ )
	{
		// The occupant's current target: the last element of its path.
		return d_occupantPaths.get( occ ).getLast();
	}

	public TriPoint getLastOccPoint()
	{
		if( d_occPoints.isEmpty() )
		{
			return d_queueHead;
		}

		// Takes the spot at the last occupant's index, held at 0 for an empty line.
		int i = d_occupants.size() - 1;
		if( i < 0 ) i = 0;
		return d_occPoints.get( i );
	}

	public boolean tryIncrementOccTriPoint( OccAgent occ )
	{
		// Increment how far the occupant gets.
		// Returns false if the occupant is already at its last point
		if( d_followPath && d_pathPoints.contains( d_occupantPaths.get( occ ).getLast() ) )
		{
			d_numFollowPointsPassed.putIfAbsent( occ, 0 );
			d_numFollowPointsPassed.put( occ, d_numFollowPointsPassed.get( occ ) + 1 );
		}

		// A one-element path holds only the spot, which is never removed.
		if( d_occupantPaths.get( occ ).size() == 1 )
		{
			return false;
		}

		d_occupantPaths.get( occ ).removeLast();
		return true;
	}

	public int getNumOccs()
	{
		return UnprocessedOccupants.size() + d_occupants.size();
	}

	/**
	 * A generated spot and the index of the path point that starts its segment.
	 */
	private static class GenPointResult
	{
		public TriPoint point;
		public int forePoint;

		GenPointResult( TriPoint p, int fp )
		{
			point = p;
			forePoint = fp;
		}
	}
}
