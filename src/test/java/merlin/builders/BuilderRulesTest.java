/*
 * Tests rules kept by queue and goto builders working on a fresh MerlinData and a triangular room
 * R. The model's selection decides whether a node builder is valid and after which element a
 * service builder inserts. commit(null) creates the queue and path when none exist. A listener
 * test checks that a builder's write from inside its own listener is not applied and raises no
 * further events.
 */
package merlin.builders;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point3d;

import merlin.builders.queues.QueuePathBuilder;
import merlin.builders.queues.QueuePathNodeBuilder;
import merlin.builders.queues.QueueServiceBuilder;
import merlin.data.MerlinData;
import merlin.data.egress.geom.Room;
import merlin.data.egress.scripting.queues.*;

import org.jscience.physics.units.SI;
import org.junit.Test;

import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.units.UnitPoint3D;

public class BuilderRulesTest {
	private final MerlinData d_md = new MerlinData();
	/**
	 * A triangle in the z = 0 plane with corners (0,0), (9,0) and (9,9).
	 */
	private final Room d_room = new Room("R", new Point3d(0, 0, 0), new Point3d(9, 0, 0), new Point3d(9, 9, 0));

	private static UnitPoint3D at(double x) {
		// Gives (x, 1, 0) in metres.
		return new UnitPoint3D(x, 1, 0, SI.METER);
	}

	private void select(Object obj) {
		d_md.selection.set(Collections.singletonList(obj));
	}

	@Test
	public void nodeNeedsRoomAndPath() {
		QueuePathNodeBuilder b = new QueuePathNodeBuilder(d_md);
		b.setDestination(at(1), d_room, GeomConstants.VEC3D_ZPOS);
		// A node builder with a room but no selection is invalid.
		assertFalse("no path selected", b.isValid());
		QueueObject q = new QueueObject("Q");
		d_md.getQueues().add(q);
		QueuePath path = new QueuePath("P");
		q.add(path);
		select(q);
		// A selected queue is not enough; only a selected QueuePath makes the node builder valid,
		// and clearing the room makes it invalid again.
		assertFalse("a queue is no path", b.isValid());
		select(path);
		assertTrue(b.isValid());
		b.setDestination(at(1), null, GeomConstants.VEC3D_ZPOS);
		assertFalse("no room", b.isValid());
	}

	@Test
	public void pathFromHeadKeepsDrawnOrder() {
		QueuePathBuilder b = new QueuePathBuilder(d_md);
		b.setDrawDirection(QueuePathBuilder.DRAW_DIRECTION.FROM_TAIL);
		// Switching to FROM_TAIL and back to FROM_HEAD must leave the nodes in the order they were
		// drawn.
		b.setDrawDirection(QueuePathBuilder.DRAW_DIRECTION.FROM_HEAD);
		for (double x : new double[] { 4, 1, 7 })
			b.setTempLocation(at(x), d_room, GeomConstants.VEC3D_ZPOS);
		// Commit creates a queue in the queues root holding one path with the three nodes.
		b.commit(null);
		QueuePath path = d_md.getQueues().getMembers(QueueObject.class).get(0).getMembers(QueuePath.class).get(0);
		List<Double> xs = new ArrayList<>();
		for (QueuePathNode n : path.getMembers(QueuePathNode.class))
			xs.add(n.getLocation().x);
		// The x values stay 4, 1, 7 as drawn, not sorted.
		assertEquals(Arrays.asList(4.0, 1.0, 7.0), xs);
	}

	@Test
	public void insertAfterSelectedElement() {
		QueueServiceBuilder b = new QueueServiceBuilder(d_md);
		b.setDestination(at(1), d_room, GeomConstants.VEC3D_ZPOS);
		b.commit(null);
		// With nothing selected, the second service goes into the queue the first commit created.
		b.commit(null);
		QueueObject q = d_md.getQueues().getMembers(QueueObject.class).get(0);
		assertEquals("both in the queue made for the first", 2, q.getMembers().size());
		QueuePath path = new QueuePath("P");
		QueuePathNode node = new QueuePathNode("N", new Point3d(), d_room, GeomConstants.VEC3D_ZPOS);
		q.addAfter(q.getMembers(QueueService.class).get(0), path);
		path.add(node);
		select(node);
		// Selecting a node inside a path makes the path the element to insert after.
		assertSame("a selected node gives its path", path, b.getInsertAfterElem());
		b.commit(null);
		List<Object> order = new ArrayList<>(q.getMembers());
		assertEquals(path, order.get(1));
		assertSame(d_md.selection.getSelected(Object.class).get(0), order.get(2));
		// The order ends up as service, path, new service, first-made second service. The new
		// service is the one selected.
		assertEquals(4, order.size());
	}

	@Test
	public void ownWriteDoesNotLoopBack() {
		QueueObject q1 = new QueueObject("A"), q2 = new QueueObject("B");
		GotoActionBuilder b = new GotoActionBuilder(d_md, GotoActionBuilder.Type.QUEUES);
		List<Object> keys = new ArrayList<>();
		b.addListener(key -> {
			keys.add(key);
			// This write happens during the builder's own notification.
			b.setQueueDest(q2);
		});
		b.setQueueDest(q1);
		assertSame(q1, b.getQueue());
		// q1 stays the queue, and only DEST_CHANGED and VALIDITY arrive once each, so the nested
		// setQueueDest(q2) was not applied and fired nothing.
		assertEquals(Arrays.asList(GotoActionBuilder.DEST_CHANGED, ABuilder.VALIDITY), keys);
	}
}
