/*
 * Tests QSubUnit, a queueing unit that places occupants into line queues, serves them at service
 * points and marks them ready to leave, and QOccLineQueue, which spaces spots along a line. The
 * helper run stands in for the simulator loop. It steps half a second at a time, moves each agent
 * straight onto the point the unit gives it, and reports service arrivals. Other tests call
 * update, enqueueOccupant, tryServiceAccept and tryIncrementOccTriPoint by hand, and check groups
 * with and without a required leader, urn-driven "prob" balancing, spot spacing, follow-path
 * walking, the JSON output and the progress state.
 */
package inferno.data2;

import static org.junit.Assert.*;

import inferno.data2.ai.IProgressNote;
import inferno.sim.KB;
import inferno.sim.NavMesh;
import inferno.sim.OccAgent;
import inferno.sim.OccGroup;

import java.lang.reflect.Field;
import java.util.*;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;
import org.junit.Test;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.stat.IDistributedVal;
import thunderheadeng.util.stat.Urn;

public class QSubUnitTest
{
	/**
	 * One triangle from −50 to 50, so every test point lies on the mesh and getTri finds it.
	 */
	private final KB d_kb = new KB( new NavMesh( new NavMesh.Tri( new Point3d( -50, -50, 0 ), new Point3d( 50, -50, 0 ), new Point3d( 0, 50, 0 ) ) ) );
	/**
	 * The urn holds a single value, so every service takes 2 s.
	 */
	private final IDistributedVal<UnitDouble> d_wait = new Urn<>( Collections.singleton( new UnitDouble( 2, SI.SECOND ) ) );

	private TriPoint at( double x, double y )
	{
		Point3d p = new Point3d( x, y, 0 );
		return new TriPoint( d_kb.getMesh().getTri( p ), p );
	}

	private OccAgent agent( long rseed, double x, double y )
	{
		return new OccAgent( new Occupant( rseed, 0.25, 1.8, 0.1 ), at( x, y ) );
	}

	/**
	 * A queue line at height y through the points at each x, in the given order.
	 */
	private QOccLineQueue queue( double y, double... xs )
	{
		List<Point3d> ps = new ArrayList<>();
		for( double x : xs )
			ps.add( new Point3d( x, y, 0 ) );
		return new QOccLineQueue( d_kb, ps );
	}

	/**
	 * Service points at (0, 0), (0, 3), (0, 6)…, 3 apart along y. The 7L is the unit's rseed,
	 * which the JSON test finds as "rseed":7. The queues are copied into a mutable list, and the
	 * urn is what "prob" balancing draws a queue index from.
	 */
	private QSubUnit unit( int services, String balancing, Urn<Integer> urn, QOccLineQueue... queues )
	{
		List<QServicePoint> sps = new ArrayList<>();
		for( int i = 0; i < services; i++ )
			sps.add( new QServicePoint( at( 0, 3 * i ), d_wait ) );
		return new QSubUnit( d_kb, 7L, sps, new ArrayList<>( Arrays.asList( queues ) ), null, balancing, urn );
	}

	/** The simulator's loop, with agents stepping straight onto their targets; gives release times. */
	private Map<OccAgent, Double> run( QSubUnit unit, List<OccAgent> agents )
	{
		agents.forEach( unit::addUnprocessedOccupant );
		Map<OccAgent, Double> released = new HashMap<>();
		Set<OccAgent> arrived = new HashSet<>();
		// Stops once all agents are released, or at 100 s.
		for( double t = 0; t < 100 && released.size() < agents.size(); t += 0.5 )
		{
			d_kb.setCurrentSimTime( t );
			for( OccAgent occ : agents )
			{
				// A follower is moved to the point the unit gives for it and its leader.
				OccAgent leader = unit.getLeaderOfOcc( occ );
				occ.moveTo( unit.getOccupantTriPoint( occ, leader ), new Vector3d() );
				QServicePoint sp = unit.tryGetOccService( occ );
				// Only agents without a leader arrive, and only once they are at their last point
				// (no further increment) with a service assigned. arrived.add keeps each arrival
				// to a single call.
				if( leader == null && !unit.tryIncrementOccTriPoint( occ ) && sp != null && arrived.add( occ ) )
					sp.arriveOccupant( d_kb, occ.getOcc() );
			}
			// Update comes after the moves, so the unit sees this step's positions.
			unit.update( d_kb, 0.5 );
			for( OccAgent occ : agents )
				if( unit.getOccupantReady( occ ) )
					released.putIfAbsent( occ, t );
		}
		return released;
	}

	@Test
	public void unitServesAndReleasesEveryAgent()
	{
		List<OccAgent> agents = Arrays.asList( agent( 1, 10, 0 ), agent( 2, 10, 1 ), agent( 3, 10, 2 ), agent( 4, 10, 3 ) );
		// Two service points and two queues, at y 0 and y 3, each running from x 2 to x 8.
		Map<OccAgent, Double> released = run( unit( 2, "auto", null, queue( 0, 2, 8 ), queue( 3, 2, 8 ) ), agents );
		assertEquals( 4, released.size() );
		// Two service points serve four agents in two rounds of 2 s.
		assertEquals( 2, new TreeSet<>( released.values() ).size() );
	}

	@Test
	public void followerQueuesBehindItsLeaderAndLeavesWithIt()
	{
		OccAgent leader = agent( 1, 10, 0 ), follower = agent( 2, 10, 1 ), other = agent( 3, 10, 2 ), b = agent( 4, 10, 3 );
		// The first group requires a leader; the second does not.
		new OccGroup( true, leader, follower );
		new OccGroup( false, other, b );
		QOccLineQueue q = queue( 0, 2, 8 );
		// No service points, so after update the queued agents stay where they are for counting.
		QSubUnit unit = unit( 0, "auto", null, q );
		Arrays.asList( leader, follower, other, b ).forEach( unit::addUnprocessedOccupant );
		unit.update( d_kb, 0.5 );
		// Only the leader and the first processed member (highest rseed) of the leaderless group queue.
		assertEquals( 2, q.getNumOccs() );
		// The follower does not queue; it is tied to its leader.
		assertSame( leader, unit.getLeaderOfOcc( follower ) );
		// In the leaderless group, b (rseed 4) is processed before other (rseed 3) and leads it.
		assertSame( b, unit.getLeaderOfOcc( other ) );
		// The follower's point is the very object of the leader's point.
		assertSame( unit.getOccupantTriPoint( leader, null ), unit.getOccupantTriPoint( follower, leader ) );

		// A new unit with one service point and the same two agents.
		unit = unit( 1, "auto", null, queue( 0, 2, 8 ) );
		Map<OccAgent, Double> released = run( unit, Arrays.asList( leader, follower ) );
		// The follower is released in the same step as its leader.
		assertEquals( released.get( leader ), released.get( follower ) );
	}

	@Test
	public void probBalancingTakesTheQueueIndexFromTheUrn()
	{
		QOccLineQueue q0 = queue( 0, 2, 8 ), q1 = queue( 3, 2, 8 );
		// The urn only ever yields 1, so every agent goes to q1 and none to q0.
		QSubUnit unit = unit( 0, "prob", new Urn<>( Collections.singleton( 1 ) ), q0, q1 );
		Arrays.asList( agent( 1, 10, 0 ), agent( 2, 10, 1 ), agent( 3, 10, 2 ) ).forEach( unit::addUnprocessedOccupant );
		unit.update( d_kb, 0.5 );
		assertEquals( 0, q0.getNumOccs() );
		assertEquals( 3, q1.getNumOccs() );
	}

	@Test
	public void spotsAreSpacedAlongTheLineAndWiderForGroups() throws Exception
	{
		// A line through x 0, 1 and 10 at y 0, so its points are not evenly spaced.
		QOccLineQueue q = queue( 0, 0, 1, 10 );
		OccAgent[] occs = { agent( 1, 20, 0 ), agent( 2, 20, 1 ), agent( 3, 20, 2 ), agent( 4, 20, 3 ), agent( 5, 20, 4 ) };
		// occs[3] and occs[4] form a group with a leader. Only occs[0] to occs[3] are enqueued
		// below.
		new OccGroup( true, occs[3], occs[4] );
		for( int i = 0; i < 4; i++ )
			q.enqueueOccupant( d_kb, occs[i] );
		// Spots are 0.9 apart: 0, 0.9, 1.8. occs[3] is in a group, so its spot is 1.8 past the
		// previous one, at 3.6.
		double[] xs = { 0, 0.9, 1.8, 3.6 };
		for( int i = 0; i < 4; i++ )
			assertEquals( xs[i], q.getOccupantTriPoint( occs[i] ).p.x, 1e-9 );
		// Dequeuing the head moves occs[1] up to the first spot, 0.
		q.dequeueOccupant( d_kb );
		assertEquals( 0.0, q.getOccupantTriPoint( occs[1] ).p.x, 1e-9 );
		// Spots of earlier rounds are forgotten: the map of fore points holds the three spots left.
		Field fps = QOccLineQueue.class.getDeclaredField( "d_occPointFPs" );
		// The map is a private field, so it is read by reflection.
		fps.setAccessible( true );
		assertEquals( 3, ( (Map<?, ?>)fps.get( q ) ).size() );

		// A spot that lands right on the line's end point makes the later ones wait there too.
		q = queue( 0, 0, 1.8 );
		for( int i = 0; i < 4; i++ )
			q.enqueueOccupant( d_kb, occs[i] );
		// occs[2] lands at 1.8, the line's end, so occs[3] is also placed at 1.8 instead of 3.6.
		assertEquals( 1.8, q.getOccupantTriPoint( occs[3] ).p.x, 1e-9 );
	}

	@Test
	public void followPathLeadsAlongTheLineIntoServiceAndTheUnitPushesItsPoints()
	{
		QOccLineQueue q = queue( 0, 2, 4, 6 );
		// With follow-path on, agents walk the line's points in turn.
		q.setFollowPath( true );
		QSubUnit unit = unit( 1, "auto", null, q );
		OccAgent first = agent( 1, 10, 0 ), second = agent( 2, 10, 1 );
		unit.addUnprocessedOccupant( second );
		unit.update( d_kb, 0.5 );
		// Too far from the head to be taken into service: it walks in from the tail.
		assertEquals( 6.0, unit.getOccupantTriPoint( second, null ).p.x, 1e-9 );
		// Incrementing moves the agent to the next point towards the head, from 6 to 4.
		assertTrue( unit.tryIncrementOccTriPoint( second ) );
		assertEquals( 4.0, unit.getOccupantTriPoint( second, null ).p.x, 1e-9 );

		// first is taken straight into service without queueing.
		assertTrue( unit.tryServiceAccept( first, null ) );
		List<Double> xs = new ArrayList<>();
		do
			xs.add( unit.getOccupantTriPoint( first, null ).p.x );
		while( unit.tryIncrementOccTriPoint( first ) );
		// It walks from the tail (6, 4, 2) and then on to the service point at x 0, which the unit
		// adds after the line's own points.
		assertEquals( Arrays.asList( 6.0, 4.0, 2.0, 0.0 ), xs );
	}

	@Test
	public void jsonAndProgressTellTheUnitsState()
	{
		Urn<Integer> urn = new Urn<>( Collections.singleton( 0 ) );
		QSubUnit unit = unit( 1, "prob", urn, queue( 0, 2, 8 ) );
		// The indices that the JSON reports as "distindex" and "sortindex".
		Map<IDistributedVal<?>, Integer> dists = new HashMap<>();
		dists.put( d_wait, 4 );
		dists.put( urn, 5 );
		String json = unit.getJSON( dists ).toJSONString();
		// Each part is checked as a substring, and the whole JSON is shown when one is missing.
		for( String part : new String[]{ "\"followpath\":false", "\"points\":[\"(2.0, 0.0, 0.0)\",\"(8.0, 0.0, 0.0)\"]",
			"\"point\":\"(0.0, 0.0, 0.0)\"", "\"distindex\":\"4\"", "\"sortindex\":5", "\"sorting\":\"dist\"", "\"rseed\":7" } )
			assertTrue( json, json.contains( part ) );

		// An empty unit is not progressing.
		assertEquals( IProgressNote.NOT_PROGRESSING, unit.getProgress() );
		OccAgent occ = agent( 1, 0, 0 );
		// An agent in service makes the unit progress.
		assertTrue( unit.tryServiceAccept( occ, null ) );
		assertEquals( IProgressNote.PROGRESSING, unit.getProgress() );
		// The arrival starts the 2 s service, and six updates of 0.5 s give 3 s, enough to finish
		// it.
		unit.getServicePoints().get( 0 ).arriveOccupant( d_kb, occ.getOcc() );
		for( int i = 0; i < 6; i++ )
			unit.update( d_kb, 0.5 );
		assertTrue( unit.getOccupantReady( occ ) );
		// Once the only agent is ready, the unit stops progressing.
		assertEquals( IProgressNote.NOT_PROGRESSING, unit.getProgress() );
	}
}
