/*
 * Tests queue data: which members a queue accepts, how paths and nodes draw and take the queue's
 * color, property edits against snapshots, service time, room links, and carrying those links
 * through serialization. room, node and UP are shared helpers; GotoActionsTest uses room and UP
 * too. Links are written and read as a separate topology pass after the objects, in the same
 * getAll order on both sides.
 */
package merlin.data;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.*;
import java.util.*;

import javax.vecmath.*;

import org.junit.Test;

import merlin.data.egress.IEgressObj;
import merlin.data.egress.geom.Room;
import merlin.data.egress.scripting.Behavior;
import merlin.data.egress.scripting.queues.*;
import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;

public class QueuesTest
{
	public static final Vector3d UP = GeomConstants.VEC3D_ZPOS;

	/** A square room floor at height z, x from x0 to x0 + 4. */
	public static Room room(String name, double x0, double z)
	{
		// Corners run (x0,0), (x0+4,0), (x0+4,4), (x0,4), all at height z.
		return new Room(name, new Point3d(x0, 0, z), new Point3d(x0 + 4, 0, z), new Point3d(x0 + 4, 4, z), new Point3d(x0, 4, z));
	}

	static QueuePathNode node(double x)
	{
		// An unnamed node with no room at (x, 1, 0).
		return new QueuePathNode(null, new Point3d(x, 1, 0), null, UP);
	}

	@Test
	public void queueHoldsPathsAndServicesAndTheyDraw()
	{
		MerlinData md = new MerlinData();
		QueueObject q = new QueueObject("Q");
		md.getQueues().add(q);
		QueuePath path = new QueuePath("P");
		QueueService svc = new QueueService("S", new Point3d(3, 1, 0), QueueService.PROP_TIME.def, null, UP);
		q.add(path);
		q.add(svc);
		q.add(node(0));
		q.addAll(Arrays.asList(new Behavior("B"), node(1)));
		// A queue keeps only its path and service, in the order they were added. The loose node
		// and the Behavior, whether added one at a time or through addAll, are not taken.
		assertEquals(Arrays.asList(path, svc), new ArrayList<>(q.getMembers()));
		assertSame(q, md.hierarchy.getParent(svc));

		path.addAll(Arrays.asList(node(0), node(1), node(2)));
		q.setProperty(MerlinData.OPACITY, new Opacity(0.5f));
		DisplayGeom g = path.getDisplayGeom(null);
		// A path of three nodes draws two faces and two edges.
		assertEquals(2, g.node.getNumPrims(IGeom.FACE));
		assertEquals(2, g.node.getNumPrims(IGeom.EDGE));
		for (IPrimProps p : g.props)
			assertEquals(q.getDisplayColor(), p.getColor());
		// Every prim takes the queue's display color; opacity 0.5 gives alpha 128.
		assertEquals(128, q.getDisplayColor().getAlpha());

		assertEquals(1, node(0).getDisplayGeom(null).node.getNumPrims(IGeom.VERTEX));
		assertEquals(1, svc.getGeom().getNumPrims(IGeom.FACE));
		// S at (3,1,0) draws one face, while L at the origin draws none; neither has a room.
		assertEquals(0, new QueueService("L", new Point3d(), QueueService.PROP_TIME.def, null, UP).getGeom().getNumPrims(IGeom.FACE));
	}

	@Test
	public void propertiesAndRestore()
	{
		MerlinData md = new MerlinData();
		QueueObject q = new QueueObject("Q");
		QueuePath path = new QueuePath("P");
		QueuePathNode n = node(0);
		md.getQueues().add(q);
		q.add(path);
		path.add(n);

		// All three snapshots come before any edit, so each restore must undo that object's own
		// edits, including the path's cleared members.
		Object qSnap = q.getRestoreObj(), pSnap = path.getRestoreObj(), nSnap = n.getRestoreObj();
		q.setProperty(NamedMerlinObj.NAME, "Q2");
		q.setProperty(MerlinData.COLOR, Color.BLUE);
		q.setProperty(MerlinData.OPACITY, new Opacity(0.25f));
		q.setProperty(MerlinData.VISIBILITY, false);
		path.setProperty(QueuePath.FOLLOW_PATH, true);
		path.clear();
		n.setProperty(QueuePathNode.PROP_LOCATION, new Point3d(7, 7, 0));
		n.setProperty(QueuePathNode.PROP_NORMAL, new Vector3d(1, 0, 0));
		assertEquals(Arrays.asList("Q2", Color.BLUE, false), Arrays.asList(q.getProperty(NamedMerlinObj.NAME),
			q.getProperty(MerlinData.COLOR), q.getProperty(MerlinData.VISIBILITY)));
		assertEquals(0.25f, ((IOpacity)q.getProperty(MerlinData.OPACITY)).getValue(), 1e-6);
		assertEquals(true, path.getProperty(QueuePath.FOLLOW_PATH));
		assertEquals(new Point3d(7, 7, 0), n.getProperty(QueuePathNode.PROP_LOCATION));

		q.restoreFrom(qSnap);
		path.restoreFrom(pSnap);
		n.restoreFrom(nSnap);
		assertEquals("Q", q.getName());
		assertEquals(1f, q.getOpacity(), 1e-6);
		assertTrue(q.isVisible());
		assertFalse(path.isForceFollowPath());
		assertEquals(Arrays.asList(n), new ArrayList<>(path.getMembers()));
		assertEquals(new Point3d(0, 1, 0), n.getLocation());
		assertEquals(UP, n.getFaceNormal());
		// an edit after the restore leaves the snapshot as it was
		n.setProperty(QueuePathNode.PROP_LOCATION, new Point3d(7, 7, 0));
		n.restoreFrom(nSnap);
		assertEquals(new Point3d(0, 1, 0), n.getLocation());
	}

	@Test
	public void serviceTimeAndRoomLinks() throws Exception
	{
		MerlinData md = new MerlinData();
		Room a = room("A", 0, 0);
		// A ramp floor rising from z = 0 at x = 10 to z = 1 at x = 14.
		Room ramp = new Room("Ramp", new Point3d(10, 0, 0), new Point3d(14, 0, 1), new Point3d(14, 4, 1), new Point3d(10, 4, 0));
		md.getRooms().addAll(Arrays.asList(a, ramp));
		QueueObject q = new QueueObject("Q");
		md.getQueues().add(q);
		QueueService svc = new QueueService("S", new Point3d(1, 1, 0), QueueService.PROP_TIME.def, null, UP);
		// Taken before the service is placed, so this snapshot has no room.
		Object sSnap = svc.getRestoreObj();
		q.add(svc);
		Object time = new thunderheadeng.util.stat.Urn<>(Arrays.asList(1, 2));
		// Any object set as the time is kept as is: the same Urn instance comes back.
		svc.setProperty(QueueService.PROP_TIME, time);
		assertSame(time, svc.getServiceTime());

		svc.setLocation(a, UP, new Point3d(1, 1, 0));
		assertSame(a, svc.getRoom());
		assertTrue(a.getConnections().contains(svc));
		// Moving to the ramp drops the link from A, adds it to the ramp and takes the ramp's
		// normal.
		svc.setLocation(ramp, ramp.getNormal(), new Point3d(12, 2, 0.5));
		assertFalse(a.getConnections().contains(svc));
		assertTrue(ramp.getConnections().contains(svc));
		assertEquals(ramp.getNormal(), svc.getNormal());

		// a path node just above the floor snaps onto it
		QueuePath path = new QueuePath("P");
		q.add(path);
		// The node lies 5e-7 above A's floor; updateTopo reports a change, links it to A and sets
		// z to 0.
		QueuePathNode n = new QueuePathNode(null, new Point3d(2, 2, 5e-7), null, UP);
		Object nSnap = n.getRestoreObj();
		path.add(n);
		assertTrue(n.updateTopo());
		assertSame(a, n.getRoom());
		assertEquals(0, n.getLocation().z, 1e-12);
		assertTrue(a.getConnections().contains(n));

		// links travel only through the topology, written after the objects
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(bytes))
		{
			oos.writeObject(md.getRooms());
			oos.writeObject(md.getQueues());
			// Topology is written after both roots, one egress object at a time, so reading can
			// resolve links to objects that already exist.
			for (IEgressObj obj : md.getAll(IEgressObj.class))
				obj.writeTopology(oos);
		}
		MerlinData md2 = new MerlinData();
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
		{
			md2.getRooms().addAll(((Composite<?>)ois.readObject()).getMembers());
			md2.getQueues().addAll(((Composite<?>)ois.readObject()).getMembers());
			// md2 is filled in the same order it was written, so each readTopology call meets the
			// object whose topology comes next.
			for (IEgressObj obj : md2.getAll(IEgressObj.class))
				obj.readTopology(ois);
		}
		QueueObject q2 = md2.getQueues().getMembers(QueueObject.class).get(0);
		QueuePathNode n2 = q2.getMembers(QueuePath.class).get(0).getMembers(QueuePathNode.class).get(0);
		Room a2 = md2.getRooms().getMembers(Room.class).get(0);
		assertSame(a2, n2.getRoom());
		assertTrue(a2.getConnections().contains(n2));
		// The links survive both ways: the node to room A, and the service to the ramp, the second
		// room.
		assertSame(q2.getMembers(QueueService.class).get(0).getRoom(), md2.getRooms().getMembers(Room.class).get(1));

		// restoring a state without a room cuts the link; an edit after it leaves the snapshot alone
		n.restoreFrom(nSnap);
		svc.restoreFrom(sSnap);
		// The node's snapshot had no room, so restoring clears the room and also removes the node
		// from A's connections.
		assertNull(n.getRoom());
		assertFalse(a.getConnections().contains(n));
		assertNull(svc.getRoom());
		assertFalse(ramp.getConnections().contains(svc));
		svc.setServiceTime((thunderheadeng.util.stat.IDistributedVal)time);
		svc.restoreFrom(sSnap);
		// Setting the time after the restore does not change the snapshot; restoring again gives
		// the default back.
		assertSame(QueueService.PROP_TIME.def, svc.getServiceTime());
	}
}
