/*
 * Tests goto actions. A waypoint in a model is checked for its location-based name, its room link,
 * disc geometry, reachability errors and ramp normal. Waypoints with the same location and radius
 * are checked to give equal destinations. A GotoQueue is checked for its name and queue through
 * property edits and restore. waypoint builds an unnamed waypoint at (x, 1, 0) with no room and
 * arrive radius r metres.
 */
package merlin.data.egress.scripting;

import static org.junit.Assert.*;

import javax.vecmath.Point3d;

import org.junit.Test;

import merlin.data.MerlinData;
import merlin.data.NamedMerlinObj;
import merlin.data.QueuesTest;
import merlin.data.egress.SimError;
import merlin.data.egress.geom.Room;
import merlin.data.egress.scripting.queues.QueueObject;
import merlin.geom.GeomUtil;
import org.jscience.physics.units.SI;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.units.UnitDouble;

public class GotoActionsTest
{
	static GotoWaypoint waypoint(double x, double r)
	{
		return new GotoWaypoint(null, new Point3d(x, 1, 0), null, QueuesTest.UP, new UnitDouble(r, SI.METER));
	}

	@Test
	public void waypointInModel()
	{
		MerlinData md = new MerlinData();
		Room a = QueuesTest.room("A", 0, 0), b = QueuesTest.room("B", 10, 0);
		md.getRooms().addAll(java.util.Arrays.asList(a, b));
		Behavior beh = md.getBehaviors().getMembers(Behavior.class).get(0);
		GotoWaypoint wp = waypoint(50, 1.5);
		beh.add(wp);
		// With no name given, the name comes from the location and unit.
		assertEquals("Goto (50.0, 1.0, 0.0) m", wp.getName());

		// a moved location raises TOPOLOGY; the model has the waypoint link to the room under it
		wp.setProperty(GotoWaypoint.PROP_LOC, new Point3d(12, 2, 0));
		// (12, 2) lies in B, which spans x 10 to 14.
		assertSame(b, wp.getRoom());
		wp.setProperty(GotoWaypoint.PROP_ARRIVE_RADIUS, new UnitDouble(2, SI.METER));
		wp.setProperty(NamedMerlinObj.NAME, "W");
		wp.setProperty(MerlinData.VISIBILITY, false);
		assertEquals("W", wp.getProperty(NamedMerlinObj.NAME));
		assertEquals(false, wp.getProperty(MerlinData.VISIBILITY));
		// The disc carries room B and the radius of 2 set just above.
		GeomUtil.ACircleGeometry disc = (GeomUtil.ACircleGeometry)wp.getGeom().getLocalGeom();
		assertSame(b, disc.room);
		assertEquals(2, disc.radius, 0);
		assertEquals(1, disc.getNumPrims(IGeom.FACE));

		// unreachable from A until A is linked to B
		SimError err = wp.getDestination().getUnreachable(a).getError(a);
		assertEquals(SimError.Level.CRITICAL, err.level);
		// A is not linked to B, so reaching the waypoint from A is a CRITICAL error aimed at the
		// waypoint. From B there is no error, and linking A to B clears the error for A.
		assertEquals("\"A\" cannot reach the next waypoint.", err.message);
		assertSame(wp, err.target);
		assertNull(wp.getDestination().getUnreachable(b));
		a.connectTo(b);
		assertNull(wp.getDestination().getUnreachable(a));

		// moved onto a ramp, the waypoint takes the ramp's normal
		Room ramp = new Room("Ramp", new Point3d(20, 0, 0), new Point3d(24, 0, 1), new Point3d(24, 4, 1), new Point3d(20, 4, 0));
		md.getRooms().add(ramp);
		// Setting the geometry directly puts the waypoint on the ramp with the ramp's normal.
		wp.setGeom(new GotoWaypoint.WaypointGeometry(ramp, ramp.getNormal(), new Point3d(22, 2, 0.5), 2));
		assertSame(ramp, wp.getRoom());
		assertEquals(ramp.getNormal(), wp.getRoomNorm());
	}

	@Test
	public void destinationsOfEqualWaypointsAreEqual()
	{
		assertEquals(waypoint(1, 1).getDestination(), waypoint(1, 1).getDestination());
		assertEquals(waypoint(1, 1).getDestination().hashCode(), waypoint(1, 1).getDestination().hashCode());
		// A radius of 1 against 2 at the same location makes the destinations unequal.
		assertNotEquals(waypoint(1, 1).getDestination(), waypoint(1, 2).getDestination());
	}

	@Test
	public void gotoQueueNameQueueAndRestore()
	{
		MerlinData md = new MerlinData();
		QueueObject q = new QueueObject("Q"), q2 = new QueueObject("R");
		md.getQueues().addAll(java.util.Arrays.asList(q, q2));
		GotoQueue gq = new GotoQueue(q);
		md.getBehaviors().getMembers(Behavior.class).get(0).add(gq);
		// The name is built from the queue, and there is no set name.
		assertEquals("Goto Q", gq.getName());
		assertNull(gq.getSetName());
		Object snap = gq.getRestoreObj();
		gq.setProperty(GotoQueue.PROP_QUEUES, q2);
		gq.setProperty(NamedMerlinObj.NAME, "X");
		assertSame(q2, gq.getProperty(GotoQueue.PROP_QUEUES));
		// The restore brings back both the queue and the derived name; a GotoQueue without a queue
		// is named "Goto Queue".
		gq.restoreFrom(snap);
		assertSame(q, gq.getQueue());
		assertEquals("Goto Q", gq.getName());
		assertEquals("Goto Queue", new GotoQueue(null).getName());
	}
}
