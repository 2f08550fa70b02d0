/*
 * Runs one queue unit on a flat 20 x 10 floor and reports what each agent did. The floor is two
 * triangles sharing a diagonal, and two service points sit at (2, 3) and (2, 7), each drawing its
 * wait from an urn of 3 s and 5 s. Each DT step does three things in order: every unreleased agent
 * walks toward the tri point the unit gives it, then the unit and the locator are updated, then
 * overlaps and releases are counted. The run stops at 600 s or once all n agents are released. It
 * then prints per-agent times, the overlap count and the unit's JSON.
 */
package inferno.example;

import inferno.data2.OccLocator;
import inferno.data2.Occupant;
import inferno.data2.QOccLineQueue;
import inferno.data2.QServicePoint;
import inferno.data2.QSubUnit;
import inferno.data2.QSuperUnit;
import inferno.data2.TriPoint;
import inferno.sim.KB;
import inferno.sim.NavMesh;
import inferno.sim.OccAgent;
import inferno.sim.OccGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.stat.IDistributedVal;
import thunderheadeng.util.stat.Urn;

/**
 * Does the simulator loop's part for one queue unit on a flat 20 x 10 floor: two line queues (the
 * second one followed along its path) lead to two service points. Agents 1 and 2 are a group
 * with a leader, agents 4 and 5 a group without one; agent 3 keeps a social distance.
 * Arguments: the number of agents and the balancing, auto or prob.
 */
public class QueueExample
{
	private static final double DT = 0.1;
	private static final double SPEED = 1.2;

	public static void main( String[] args )
	{
		int n = args.length > 0 ? Integer.parseInt( args[0] ) : 7;
		String balancing = args.length > 1 ? args[1] : QSuperUnit.BALANCING_TYPE_AUTO;

		KB kb = new KB( new NavMesh(
			new NavMesh.Tri( new Point3d( 0, 0, 0 ), new Point3d( 20, 0, 0 ), new Point3d( 20, 10, 0 ) ),
			new NavMesh.Tri( new Point3d( 0, 0, 0 ), new Point3d( 20, 10, 0 ), new Point3d( 0, 10, 0 ) ) ) );
		IDistributedVal<UnitDouble> wait = new Urn<>( Arrays.asList( new UnitDouble( 3, SI.SECOND ), new UnitDouble( 5, SI.SECOND ) ) );
		List<QServicePoint> services = new ArrayList<>();
		for( double y : new double[]{ 3, 7 } )
			services.add( new QServicePoint( at( kb, 2, y ), wait ) );
		QOccLineQueue straight = new QOccLineQueue( kb, Arrays.asList( new Point3d( 4, 3, 0 ), new Point3d( 5, 3, 0 ), new Point3d( 12, 3, 0 ) ) );
		QOccLineQueue bent = new QOccLineQueue( kb, Arrays.asList( new Point3d( 4, 7, 0 ), new Point3d( 6, 7, 0 ), new Point3d( 6, 9.5, 0 ) ) );
		bent.setFollowPath( true );
		// The urn of line indices is only built for prob balancing; auto gets null.
		Urn<Integer> sortUrn = QSuperUnit.BALANCING_TYPE_PROB.equals( balancing ) ? new Urn<>( Arrays.asList( 0, 1 ) ) : null;
		QSubUnit unit = new QSubUnit( kb, 42L, services, new ArrayList<>( Arrays.asList( straight, bent ) ), null, balancing, sortUrn );

		List<OccAgent> agents = new ArrayList<>();
		// Agents stand on a grid of five per row, 1.4 apart, rows 0.95 apart from x = 13; agent 7
		// stands at (13 + 2 * 1.4, 0.5 + 1 * 0.95) = (15.8, 1.45), and rows wrap after 50 agents.
		for( int i = 0; i < n; i++ )
			agents.add( new OccAgent( new Occupant( 1000 + i, 0.25, 1.8, 0.1 ), at( kb, 13 + ( i % 5 ) * 1.4, 0.5 + ( i / 5 ) % 10 * 0.95 ) ) );
		// Each grouping needs its members to exist, so it is guarded by n.
		if( n > 2 )
			new OccGroup( true, agents.get( 1 ), agents.get( 2 ) );
		if( n > 3 )
			agents.get( 3 ).setSocialDistance( 1.5 );
		if( n > 5 )
			new OccGroup( false, agents.get( 4 ), agents.get( 5 ) );
		for( OccAgent occ : agents )
			unit.addUnprocessedOccupant( occ );

		OccLocator locator = new OccLocator();
		Map<OccAgent, Double> served = new HashMap<>();
		Map<OccAgent, Double> released = new HashMap<>();
		// Keeps the last leader seen for each agent, so the report names the leader it went with
		// in place of a served time.
		Map<OccAgent, OccAgent> leaders = new HashMap<>();
		int overlaps = 0;
		// t grows by repeated addition of 0.1, so the step times are only close to multiples of
		// DT.
		for( double t = 0; t < 600 && released.size() < n; t += DT )
		{
			kb.setCurrentSimTime( t );
			// Released agents are left out of walking, the locator and the overlap count.
			List<OccAgent> active = new ArrayList<>();
			for( OccAgent occ : agents )
			{
				if( released.containsKey( occ ) )
					continue;
				active.add( occ );
				OccAgent leader = unit.getLeaderOfOcc( occ );
				if( leader != null )
					leaders.put( occ, leader );
				// walk always runs first; tryIncrementOccTriPoint is only called for a leaderless
				// agent that reached its point, and only when that returns false is the service
				// looked up.
				if( walk( kb, occ, unit.getOccupantTriPoint( occ, leader ) ) && leader == null && !unit.tryIncrementOccTriPoint( occ ) )
				{
					QServicePoint sp = unit.tryGetOccService( occ );
					// The served map makes arriveOccupant happen at most once per agent.
					if( sp != null && !served.containsKey( occ ) )
					{
						served.put( occ, t );
						sp.arriveOccupant( kb, occ.getOcc() );
					}
				}
			}
			unit.update( kb, DT );
			locator.update( active, t, DT );
			for( OccAgent occ : active )
			{
				if( locator.occOverlapsOthers( occ.getOcc(), occ.getPos(), 0.0 ) )
					overlaps++;
				if( unit.getOccupantReady( occ ) )
					released.put( occ, t );
			}
		}

		for( int i = 0; i < n; i++ )
		{
			OccAgent occ = agents.get( i );
			OccAgent leader = leaders.get( occ );
			System.out.printf( "agent %d: %s, %s%n", i,
				leader != null ? "served with agent " + agents.indexOf( leader ) : time( "served", served.get( occ ) ),
				time( "released", released.get( occ ) ) );
		}
		System.out.println( "agent-steps overlapping another agent: " + overlaps );
		// getJSON receives each distribution with an index: wait is 0, and the sorting urn is 1
		// when present.
		Map<IDistributedVal<?>, Integer> dists = new HashMap<>();
		dists.put( wait, 0 );
		if( sortUrn != null )
			dists.put( sortUrn, 1 );
		System.out.println( unit.getJSON( dists ).toJSONString() );
	}

	private static String time( String what, Double t )
	{
		// A null time prints as "never served"; 12.34 prints as "served at 12.3 s".
		return t == null ? "never " + what : String.format( "%s at %.1f s", what, t );
	}

	private static TriPoint at( KB kb, double x, double y )
	{
		Point3d p = new Point3d( x, y, 0 );
		return new TriPoint( kb.getMesh().getTri( p ), p );
	}

	/**
	 * Moves occ one step toward target; true when it is there.
	 */
	private static boolean walk( KB kb, OccAgent occ, TriPoint target )
	{
		// A step is at most SPEED * DT = 0.12; a target 0.3 away gives a 0.12 step and false,
		// while one 0.05 away is reached exactly with true.
		Vector3d d = new Vector3d();
		d.sub( target.p, occ.getPos() );
		double len = d.length();
		if( len > SPEED * DT )
			d.scale( SPEED * DT / len );
		Point3d p = new Point3d( occ.getPos() );
		p.add( d );
		// Dividing the step by DT turns it into a velocity: a full 0.12 step gives 1.2, a 0.05
		// final step gives 0.5.
		d.scale( 1 / DT );
		occ.moveTo( new TriPoint( kb.getMesh().getTri( p ), p ), d );
		return len <= SPEED * DT;
	}
}
