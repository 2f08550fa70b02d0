/*
 * Keeps occupant agents in a spatial tree under boxes padded by how far each agent may travel, and
 * answers neighbor and overlap queries against them. An agent is re-filed only once its current
 * box leaves its stored padded box. A batch update rebuilds the whole tree when too many agents
 * need re-filing. Queries search the padded boxes first, then recheck uncertain hits against each
 * occupant's own box. Cylinder tests combine a vertical slab, an infinite vertical cylinder and
 * optional planes.
 */
package inferno.data2;

import inferno.geom.Inter;
import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.RTree;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.util.Filters;
import thunderheadeng.util.Predicates;
import thunderheadeng.util.theUtil;

public class OccLocator	extends RTree<OccAgent>
						implements Serializable
{
	private static final long serialVersionUID = -2774551795712987515L;


	/**
	 * The padding covers this many steps of travel at the agent's current speed; see
	 * getFuzzyBounds.
	 */
	private static final double NUM_PREDICT_TIMESTEPS	= 20.0;

	/**
	 * Share of agents that may be re-filed one by one before update rebuilds instead. With 100
	 * agents the crossover is 63, so 64 stale agents trigger a full rebuild.
	 */
	private final double d_crossoverFactor	= 0.63;

	/**
	 * Time of the last batch update; a repeat call with the same t is skipped.
	 */
	private double d_lastUpdateTime	= -Double.MAX_VALUE;

	public OccLocator()
	{
	}

	public void insert( OccAgent occ, double dt )
	{
		insert( getFuzzyBounds( occ, dt ), occ );
	}

	public void update( OccAgent occ, double dt )
	{
		remove( occ );
		insert( occ, dt );
	}

	//TODO lazy option
	public void update( Collection<OccAgent> agents, double t, double dt )
	{
		if( t == d_lastUpdateTime )
			return;
		d_lastUpdateTime = t;
		//TODO try destructive remove?
		int crossover = (int)(agents.size() * d_crossoverFactor);
		// Collection stops at crossover + 1 agents, which is enough to decide on a rebuild. On an
		// empty tree every agent comes back, which forces a full build.
		Collection<OccAgent> updateAgents = getUpdateAgents( agents, dt, crossover );
		if( updateAgents.size() > crossover )
		{
			clear();
			for( OccAgent occ : agents )
				insert( occ, dt );
		}
		else
			for( OccAgent occ : updateAgents )
			{
				remove( occ );
				insert( occ, dt );
			}
	}

	private Collection<OccAgent> getUpdateAgents( Collection<OccAgent> agents, double dt, int maxCount )
	{
		if( isEmpty() )
			return agents;
		List<OccAgent> updateAgents = new ArrayList<>( agents.size() );
		for( OccAgent occ : agents )
		{
			if( !needsUpdate( occ ) )
				continue;
			updateAgents.add( occ );
			if( updateAgents.size() > maxCount )
				break;
		}
		return updateAgents;
	}

	private boolean needsUpdate( OccAgent agent )
	{
		// A missing stored box means the agent was never inserted, so it must be.
		AABox oldBounds = super.getBounds( agent );
		if( oldBounds == null )
			return true;
		AABox trueBounds = agent.getOcc().getBoundingBox( false );
		// The agent is stale once its current box is no longer wholly inside its stored padded
		// box.
		return oldBounds.test( trueBounds ) != Containment.INSIDE;
	}

	public static AABox getFuzzyBounds( OccAgent agent, double dt )
	{
		AABox bounds = agent.getOcc().getBoundingBox( false );
		// Example: speed 1.5 and dt 0.05 give 1.5 * 0.05 * 20 = 1.5 of padding on every side,
		// including z.
		double predictDist = agent.getVel().length() * dt * NUM_PREDICT_TIMESTEPS;
		bounds.set(	bounds.getMinX() - predictDist,
					bounds.getMinY() - predictDist,
					bounds.getMinZ() - predictDist,
					bounds.getMaxX() + predictDist,
					bounds.getMaxY() + predictDist,
					bounds.getMaxZ() + predictDist );
		return bounds;
	}

	public boolean occOverlapsOthers( final Occupant occ, final Point3d loc, final double epsilon )
	{
		// A one-element array, because the lambda can only capture effectively final locals.
		boolean[] result = new boolean[]{ false };
		try
		{
			getOverlappingOccs( occ, loc, occ2 ->
			{
				result[0] = true;
				throw new CancellationException();	//only way to stop directly in java8
			});
		}
		catch( CancellationException ex )
		{	//we want exception in breach of contract, since we know we stopped on purpose
		}
		return result[0];
	}

	public void getOverlappingOccs( Occupant occ, Point3d loc, final Consumer<? super OccAgent> overlaps )
	{
		// The search box is for the occupant placed at loc, not at its current position.
		AABox oabb = occ.getBoundingBox( loc, true );
		find( oabb, (OccAgent otherAgent, Containment ctmt ) ->
		{
			// Skips the agent that carries this same occupant instance, so an occupant never
			// reports itself.
			if( otherAgent.getOcc() == occ )
				return;
			if( Inter.shapesOverlap( occ.bodyShape, otherAgent.getOcc().bodyShape ) )
				overlaps.accept( otherAgent );
		});
	}

	@Override
	public void find( final ITest<AABox> test, IResult<? super OccAgent> result )
	{
		IResult<OccAgent> tightResult = new IResult<OccAgent>()
		{
			@Override
			public void mark( OccAgent obj, Containment ctmt )
			{
				// An INSIDE result on the stored padded box is passed on without a recheck.
				if( ctmt == Containment.INSIDE )
					result.mark( obj, ctmt );
				else
				{	//must recheck
					// Padded boxes overreach, so partial hits are tested again against the
					// occupant's own box and dropped unless the result is positive.
					ctmt = test.test( obj.getOcc().getBoundingBox( true ) );
					if( ctmt.positive )
						result.mark( obj, ctmt );
				}
			}
		};
		super.find( test, tightResult );
	}

	public static ITest<AABox> testCyl( final OccAgent me, final double r, final Plane3d...additionalConstraints )
	{
		// Widens the z range by how much r exceeds the collision radius. Example: r 2, radius 0.3,
		// z 0 and height 1.8 give rdiff 1.7, a range of -1.7 to 3.5, and rSq 4.
		double rdiff = r - me.getCollisionShape().getEnclosingRadius();
		double minz = me.getPos().z - rdiff;
		double maxz = me.getPos().z + me.getOcc().bodyShape.getHeight() + rdiff;
		return testCyl( me.getPos(), r * r, minz, maxz, additionalConstraints );
	}

	/**
	 * @param loc location of center bottom of cylinder
	 * @param rSq radius squared of cylinder
	 */
	public static ITest<AABox> testCyl( final Point3d loc, final double rSq, final double minz, final double maxz,
										final Plane3d...additionalConstraints)
	{
		return ( AABox given ) -> testNearOcc( given, loc, rSq, minz, maxz, additionalConstraints );
	}

	private static Containment testNearOcc(AABox bb, Point3d aloc, double rsq, double minz, double maxz, Plane3d...additionalConstraints)
	{
		Point3d min = bb.getMin();
		Point3d max = bb.getMax();
		int totalIn = 0;
		//test AABox against infinite queries
		Containment zTest = planesContainAABB( minz, maxz, min.z, max.z );
		if( zTest == Containment.OUTSIDE )
			return Containment.OUTSIDE;
		if( zTest == Containment.INSIDE )
			totalIn++;
		Containment cylTest = infCylContainsAABB( min.x, min.y, max.x , max.y, aloc.x, aloc.y, rsq );
		if( cylTest == Containment.OUTSIDE )
			return Containment.OUTSIDE;
		if( cylTest == Containment.INSIDE )
			totalIn++;
		Containment chTest = testConvexHull( min, max, additionalConstraints );
		if( chTest == Containment.OUTSIDE )
			return chTest;
		if( chTest == Containment.INSIDE )
			totalIn++;
		return totalIn == 3 ? Containment.INSIDE : Containment.INTERSECTS;
	}


	private static Containment testConvexHull( Point3d min, Point3d max, Plane3d...planes )
	{
		// No planes means no constraint, so the box counts as inside.
		if( planes.length == 0 )
			return Containment.INSIDE;
		Point3d tempp = new Point3d();
		int inCount = 0;
		for( int m=0; m<planes.length; m++ )
		{
			Containment ctmt = testPlane( min, max, planes[m], tempp );
			if( ctmt == Containment.OUTSIDE )
				return ctmt;
			if( ctmt == Containment.INSIDE )
				inCount++;
		}
		return inCount == planes.length ? Containment.INSIDE : Containment.INTERSECTS;
	}

	private static Containment testPlane(Point3d min, Point3d max, Plane3d plane, Point3d tempp )
	{
		int inCount = 0;
		// A corner is in when its plane dot is at most zero. All eight corners must fall on one
		// side: an in corner after an out one, or an out corner after an in one, gives INTERSECTS
		// at once.
		for( int m=0; m<8; m++ )
		{
			getPoint( min, max, m, tempp );

			if( plane.dot( tempp ) <= 0d )
			{
				if( inCount != m)
					return Containment.INTERSECTS;
				inCount++;
			}
			else if( inCount > 0 )
				return Containment.INTERSECTS;
		}
		if( inCount == 0 )
			return Containment.OUTSIDE;
		assert( inCount == 8 );
		return Containment.INSIDE;
	}

	/**
	 * Bit 2 of ix picks max x, bit 1 picks max y and bit 0 picks max z. For example, 5 is binary
	 * 101 and gives (max.x, min.y, max.z). Any other value leaves result unchanged.
	 */
	private static void getPoint(Point3d min, Point3d max, int ix, Point3d result)
	{
		switch(ix)
		{
			case 0:
				result.set(min.x, min.y, min.z);
				break;
			case 1:
				result.set(min.x, min.y, max.z);
				break;
			case 2:
				result.set(min.x, max.y, min.z);
				break;
			case 3:
				result.set(min.x, max.y, max.z);
				break;
			case 4:
				result.set(max.x, min.y, min.z);
				break;
			case 5:
				result.set(max.x, min.y, max.z);
				break;
			case 6:
				result.set(max.x, max.y, min.z);
				break;
			case 7:
				result.set(max.x, max.y, max.z);
				break;
			default:
		}


	}

	private static Containment planesContainAABB( double pminz, double pmaxz, double aabbMinz, double aabbMaxz )
	{
		// Both are closed-interval tests, so touching ends count. Example: a slab 0..3 and a box
		// 2..4 overlap without containment, giving INTERSECTS.
		if( pminz <= aabbMaxz && aabbMinz <= pmaxz )
		{
			if( pminz <= aabbMinz && aabbMaxz <= pmaxz )
				return Containment.INSIDE;
			return Containment.INTERSECTS;
		}
		return Containment.OUTSIDE;

	}

	private static Containment infCylContainsAABB(	double aabbMinx, double aabbMiny, double aabbMaxx, double aabbMaxy,
												double cylCenterx, double cylCentery, double cylRadiusSq )
	{
		//deltas minimum/maximum values
		double dxm = cylCenterx - aabbMinx;
		double dym = cylCentery - aabbMiny;
		double dxM = cylCenterx - aabbMaxx;
		double dyM = cylCentery - aabbMaxy;
		//squared deltas minimum/maximum values
		double dxmSq = dxm * dxm;
		double dymSq = dym * dym;
		double dxMSq = dxM * dxM;
		double dyMSq = dyM * dyM;
		// INSIDE when the corner farthest from the axis is in. With the min and max corners both
		// out, the nearest point decides; otherwise the box crosses the cylinder.
		boolean minInside = dxmSq + dymSq <= cylRadiusSq;
		boolean maxInside = dxMSq + dyMSq <= cylRadiusSq;
		// Example: axis at (0,0), rSq 1, box x 2..3 and y -1..1. The far corner gives 9 + 1 = 10 >
		// 1, and both corners are out. The nearest point is 2 away in x only, so distSq 4 > 1
		// gives OUTSIDE.
		if( Math.max( dxmSq, dxMSq ) + Math.max( dymSq, dyMSq ) <= cylRadiusSq )
			return Containment.INSIDE;
		if( !minInside && !maxInside )
		{
			// Squared distance from the axis to the nearest point of the rectangle, adding only
			// the axes where the center lies outside the box's span.
			double distSq = 0d;
			if(cylCenterx < aabbMinx )
				distSq += dxmSq;
			else if( cylCenterx > aabbMaxx )
				distSq += dxMSq;
			if(cylCentery < aabbMiny )
				distSq += dymSq;
			else if( cylCentery > aabbMaxy )
				distSq += dyMSq;

			// A small tolerance, so a box that just touches the circle still counts as
			// intersecting.
			return theUtil.le( distSq, cylRadiusSq, 1e-12 ) ? Containment.INTERSECTS : Containment.OUTSIDE;
		}
		// A min or max corner is inside while the farthest corners are not, so the box crosses the
		// circle.
		return Containment.INTERSECTS;
	}

	public static Predicate<OccAgent> exclude( OccAgent toExclude, Predicate<OccAgent> filter )
	{
		return Predicates.and( Filters.reject( toExclude ), filter );
	}
}
