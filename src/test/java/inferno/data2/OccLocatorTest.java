/*
 * Tests OccLocator, which keeps occupant agents in a tree of bounding boxes. The tests check which
 * agents' bodies overlap, and whether update reinserts a few moved agents or rebuilds the whole
 * tree. They also check how the cylinder tests sort boxes into inside, crossing and outside. Every
 * agent comes from agent(), with the same body, which the test's own comments give as an enclosing
 * radius of 0.25 and a height of 0 to 1.8.
 */
package inferno.data2;

import static org.junit.Assert.*;

import inferno.sim.OccAgent;

import java.util.*;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.ITest;

public class OccLocatorTest
{
	private static OccAgent agent( double x, double y )
	{
		Point3d p = new Point3d( x, y, 0 );
		// The TriPoint has no triangle; the locator here works from the point alone.
		return new OccAgent( new Occupant( 1, 0.25, 1.8, 0.1 ), new TriPoint( null, p ) );
	}

	private static void move( OccAgent occ, double x, double y )
	{
		// Zero velocity; only the new position matters to the locator.
		occ.moveTo( new TriPoint( null, new Point3d( x, y, 0 ) ), new Vector3d() );
	}

	private static List<OccAgent> overlapping( OccLocator loc, OccAgent occ )
	{
		List<OccAgent> found = new ArrayList<>();
		loc.getOverlappingOccs( occ.getOcc(), occ.getPos(), found::add );
		return found;
	}

	@Test
	public void locatorFindsAgentsWhoseBodiesOverlap()
	{
		// With radius 0.25, two bodies overlap when their centres are under 0.5 apart. a–b are 0.4
		// apart and overlap, b–c are 0.15 apart and overlap, a–c are 0.55 apart and do not.
		OccAgent a = agent( 0, 0 ), b = agent( 0.4, 0 ), c = agent( 0.55, 0 );
		List<OccAgent> agents = Arrays.asList( a, b, c );
		OccLocator loc = new OccLocator();
		loc.update( agents, 0, 0.1 );
		assertEquals( Arrays.asList( b ), overlapping( loc, a ) );
		// b overlaps both neighbours, and the results come back in the order a, c.
		assertEquals( Arrays.asList( a, c ), overlapping( loc, b ) );
		assertTrue( loc.occOverlapsOthers( c.getOcc(), c.getPos(), 0 ) );

		// a and c now stand 0.3 apart at (5, 5) and (5, 5.3), and b is left alone at (0.4, 0).
		move( c, 5, 5 );
		move( a, 5, 5.3 );
		loc.update( agents, 1, 0.1 );
		assertEquals( Arrays.asList( c ), overlapping( loc, a ) );
		assertFalse( loc.occOverlapsOthers( b.getOcc(), b.getPos(), 0 ) );
	}

	@Test
	public void fewMoversAreReinsertedAndManyRebuildTheTree()
	{
		// Spaced 3 apart, so no two bodies overlap and only the box bookkeeping is tested.
		OccAgent a = agent( 0, 0 ), b = agent( 3, 0 ), c = agent( 6, 0 );
		List<OccAgent> agents = Arrays.asList( a, b, c );
		OccLocator loc = new OccLocator();
		loc.update( agents, 0, 0.1 );
		// Box objects kept to check later, by identity, whether update rebuilt them.
		AABox boxA = loc.getBounds( a ), boxB = loc.getBounds( b );

		// Crossover for three agents is 1: one mover is reinserted alone.
		move( c, 7, 0 );
		loc.update( agents, 1, 0.1 );
		// a did not move, and its box object survives the single reinsertion. c's box now starts
		// at 7 − 0.25.
		assertSame( boxA, loc.getBounds( a ) );
		assertEquals( 7.0, loc.getBounds( c ).getMinX() + 0.25, 1e-9 );

		// A second update at the same time, 1, leaves b's box at x 3, as the assertion shows.
		move( b, 10, 0 );
		loc.update( agents, 1, 0.1 );
		assertEquals( 3.0, loc.getBounds( b ).getMinX() + 0.25, 1e-9 );

		move( c, 8, 0 );
		// Two agents moved since b's box was last set, over the crossover of 1, so the tree is
		// rebuilt. Every box is then a new object, and b's box is at 10.
		loc.update( agents, 2, 0.1 );
		assertNotSame( boxA, loc.getBounds( a ) );
		assertNotSame( boxB, loc.getBounds( b ) );
		assertEquals( 10.0, loc.getBounds( b ).getMinX() + 0.25, 1e-9 );
	}

	@Test
	public void cylinderTestSortsBoxesIntoInsideCrossingAndOutside()
	{
		// A cylinder of radius 1 about the origin, from z 0 to z 2.
		ITest<AABox> cyl = OccLocator.testCyl( new Point3d( 0, 0, 0 ), 1.0, 0, 2 );
		// Within radius and height on every side.
		assertEquals( Containment.INSIDE, cyl.test( box( -0.5, -0.5, 0, 0.5, 0.5, 2 ) ) );
		// Min and max corners are in, the corner at (-0.9, 0.9) is out.
		assertEquals( Containment.INTERSECTS, cyl.test( box( -0.9, 0, 0, 0, 0.9, 1 ) ) );
		// Reaches x 3, past the radius of 1.
		assertEquals( Containment.INTERSECTS, cyl.test( box( 0.5, -0.2, 0, 3, 0.2, 1 ) ) );
		// z 1 to 3 crosses the top at 2.
		assertEquals( Containment.INTERSECTS, cyl.test( box( -0.5, -0.5, 1, 0.5, 0.5, 3 ) ) );
		// Within the cylinder's square but past its round edge.
		assertEquals( Containment.OUTSIDE, cyl.test( box( 0.8, 0.8, 0, 2, 2, 1 ) ) );
		// Lies wholly above the top.
		assertEquals( Containment.OUTSIDE, cyl.test( box( -0.5, -0.5, 2.5, 0.5, 0.5, 3 ) ) );

		// The same cylinder cut by the plane x = 0. The assertions show that boxes wholly at x
		// below 0 count as inside, boxes across x = 0 as crossing, and boxes wholly above 0 as
		// outside.
		ITest<AABox> half = OccLocator.testCyl( new Point3d( 0, 0, 0 ), 1.0, 0, 2, new Plane3d( new Vector3d( 1, 0, 0 ), new Point3d() ) );
		assertEquals( Containment.INSIDE, half.test( box( -0.5, -0.5, 0, -0.1, 0.5, 2 ) ) );
		assertEquals( Containment.INTERSECTS, half.test( box( -0.5, -0.5, 0, 0.5, 0.5, 2 ) ) );
		assertEquals( Containment.OUTSIDE, half.test( box( 0.1, -0.5, 0, 0.5, 0.5, 2 ) ) );

		OccAgent me = agent( 0, 0 );
		// r 2 less the enclosing radius 0.25 widens the height 0 .. 1.8 to -1.75 .. 3.55.
		ITest<AABox> around = OccLocator.testCyl( me, 2.0 );
		// Inside: z −1.7 to 3.5 lies within −1.75 to 3.55.
		assertEquals( Containment.INSIDE, around.test( box( -1, -1, -1.7, 1, 1, 3.5 ) ) );
		// Crossing: the bottom at −1.8 is below −1.75.
		assertEquals( Containment.INTERSECTS, around.test( box( -1, -1, -1.8, 1, 1, 3.5 ) ) );
	}

	/**
	 * Arguments are minX, minY, minZ, maxX, maxY, maxZ, in the order AABox.set takes them.
	 */
	private static AABox box( double... v )
	{
		AABox b = new AABox();
		b.set( v[0], v[1], v[2], v[3], v[4], v[5] );
		return b;
	}
}
