/*
 * Drives the editor dialogs opened from EditorOp.UI_HOOKS menu items the way a user would, typing
 * into their fields and pressing their buttons, then checks the queues, paths, nodes and goto
 * actions that land in the app's MerlinData. Before each test, setUp empties that data and adds
 * two 10 by 10 rooms: Ground at height 0 and Upper at 3. After each test, closeWindows disposes
 * the dialogs so that open finds only the new editor. Helpers search the Swing tree by component
 * type, and the last test drives GotoActionBuilder directly.
 */
package merlin.mv.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.vecmath.Point3d;

import merlin.MerlinApp;
import merlin.builders.GotoActionBuilder;
import merlin.data.MerlinData;
import merlin.data.egress.geom.Room;
import merlin.data.egress.scripting.*;
import merlin.data.egress.scripting.queues.*;
import merlin.gui.APropEditPanel;
import merlin.gui.MerlinUDF;
import merlin.gui.QueueChooser;
import merlin.gui.stat.CompactCurvePnl;

import org.jscience.physics.units.SI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;
import thunderheadeng.util.stat.Urn;

public class EditorsTest {
	/**
	 * The running app's data object, not a private copy, so setUp must reset it before every test.
	 */
	private MerlinData d_md;
	private Room d_ground, d_upper;
	private Behavior d_behavior;

	@Before
	public void setUp() {
		d_md = MerlinApp.getApp().getData();
		// Loading a fresh MerlinData drops the rooms, queues and actions left by earlier tests.
		// The tests expect the fresh model to still hold a Behavior whose only action is a
		// GotoExits.
		d_md.loadFrom(new MerlinData());
		// Both rooms cover x and y from 0 to 10, so any such point lies over both and its height
		// decides which one applies. The tests expect z 4.5 to give Upper at 3, and z from 0.2 to
		// 0.7 to give Ground at 0.
		d_ground = room("Ground", 0);
		d_upper = room("Upper", 3);
		d_behavior = d_md.getBehaviors().getMembers(Behavior.class).get(0);
	}

	private Room room(String name, double z) {
		Room r = new Room(name, new Point3d(0, 0, z), new Point3d(10, 0, z), new Point3d(10, 10, z), new Point3d(0, 10, z));
		d_md.getRooms().add(r);
		return r;
	}

	/**
	 * Searches depth first and adds a match before its own descendants, so the list is in tree
	 * order. The tests pick fields by that order, such as the first three in a location panel or
	 * the last one for a radius.
	 */
	private static <C> List<C> find(Container c, Class<C> type) {
		List<C> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	private static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	/** Types the location into the panel's X, Y, Z fields and presses Enter in the last. */
	private static void enter(Container pnl, double x, double y, double z) {
		List<MerlinUDF> flds = find(find(pnl, LocationPanel.class).get(0), MerlinUDF.class);
		flds.get(0).setText("" + x);
		flds.get(1).setText("" + y);
		flds.get(2).setText("" + z);
		// Firing the action event on Z stands in for pressing Enter. The tests read the Create
		// button only after this event, which is what applies the typed location.
		flds.get(2).postActionEvent();
	}

	/** Runs the Model menu's item and gives the editor in the window it opens. */
	private static APropEditPanel<?> open(int item) {
		// The index picks the editor as the tests use it: 0 adds a path node, 1 a queue path, 2 a
		// queue service, 3 a goto-queue action and 4 a goto waypoint.
		EditorOp.UI_HOOKS.get(item).newMenuItem().doClick();
		// Returns the first showing dialog whose content pane is an editor panel, so a dialog left
		// from an earlier test could be found instead; closeWindows prevents that.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane() instanceof APropEditPanel)
				return (APropEditPanel<?>) ((JDialog) w).getContentPane();
		throw new AssertionError("no editor window");
	}

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog)
				w.dispose();
	}

	private static void assertAt(double x, double y, double z, Point3d p) {
		assertTrue(p.toString(), p.epsilonEquals(new Point3d(x, y, z), 1e-9));
	}

	private static UnitDouble sec(double s) {
		return new UnitDouble(s, SI.SECOND);
	}

	/**
	 * Adds queue Q to the data with one path P holding the given nodes in order. With no nodes it
	 * gives a queue whose path is empty, which is all the goto tests need.
	 */
	private QueueObject queueWithPath(QueuePathNode... nodes) {
		QueueObject q = new QueueObject("Q");
		d_md.getQueues().add(q);
		QueuePath path = new QueuePath("P");
		q.add(path);
		for (QueuePathNode n : nodes)
			path.add(n);
		return q;
	}

	private static QueuePathNode node(double x) {
		// A node at (x, 1, 0), inside both rooms' x and y range, named from x, such as N1.0 for 1.
		return new QueuePathNode("N" + x, new Point3d(x, 1, 0), null, GeomConstants.VEC3D_ZPOS);
	}

	@Test
	public void newQueueService() {
		// Create is off with no location. (20, 20, 1) lies outside both rooms, while (2, 3, 4.5)
		// lies over both and is expected to land on Upper with its height set to 3.
		APropEditPanel<?> pnl = open(2);
		AbstractButton create = button(pnl, "Create");
		assertFalse(create.isEnabled());
		enter(pnl, 20, 20, 1);
		assertFalse("no room under the location", create.isEnabled());
		enter(pnl, 2, 3, 4.5);
		assertTrue(create.isEnabled());

		CompactCurvePnl time = find(pnl, CompactCurvePnl.class).get(0);
		// The service time field starts at 10, and the text 5, 7.5 is expected to become an Urn of
		// 5 s and 7.5 s.
		assertEquals("10", time.getText());
		time.setText("5, 7.5");
		time.postActionEvent();

		create.doClick();
		QueueObject q = d_md.getQueues().getMembers(QueueObject.class).get(0);
		QueueService s = q.getMembers(QueueService.class).get(0);
		assertSame(d_upper, s.getRoom());
		assertAt(2, 3, 3, s.getLocation());
		assertEquals(new Urn<>(Arrays.asList(sec(5), sec(7.5))), s.getServiceTime());
		// The new service is also expected to become the whole selection.
		assertEquals(Collections.singletonList(s), d_md.selection.getSelected(Object.class));
	}

	@Test
	public void newQueuePath() {
		APropEditPanel<?> pnl = open(1);
		AbstractButton create = button(pnl, "Create");
		// Each Enter adds one point to the path being drawn; one point is not enough, three are.
		enter(pnl, 1, 1, 0.5);
		assertFalse("one point is no path", create.isEnabled());
		enter(pnl, 2, 1, 0.5);
		enter(pnl, 3, 1, 0.5);
		assertTrue(create.isEnabled());
		// The test expects this to reverse the point order, so x values entered as 1, 2, 3 come
		// back as 3, 2, 1. All three points sit at z 0.5 and so fall in Ground.
		button(pnl, "Draw from Path Exit").doClick();
		create.doClick();

		QueuePath path = d_md.getQueues().getMembers(QueueObject.class).get(0).getMembers(QueuePath.class).get(0);
		List<Double> xs = new ArrayList<>();
		for (QueuePathNode n : path.getMembers(QueuePathNode.class)) {
			xs.add(n.getLocation().x);
			assertSame(d_ground, n.getRoom());
		}
		assertEquals(Arrays.asList(3.0, 2.0, 1.0), xs);
		assertFalse("the builder starts a new path", create.isEnabled());
	}

	@Test
	public void newQueuePathNode() {
		QueuePathNode n1 = node(1), n2 = node(2);
		queueWithPath(n1, n2);
		// With n1 selected, the new node is expected between n1 and n2 at index 1, with its height
		// set to Ground's 0 and Ground's connections including it.
		d_md.selection.set(Collections.singletonList(n1));
		APropEditPanel<?> pnl = open(0);
		enter(pnl, 5, 5, 0.2);
		button(pnl, "Create").doClick();

		List<QueuePathNode> nodes = ((QueuePath) d_md.hierarchy.getParent(n1)).getMembers(QueuePathNode.class);
		assertEquals(3, nodes.size());
		assertSame(n1, nodes.get(0));
		assertSame(n2, nodes.get(2));
		assertAt(5, 5, 0, nodes.get(1).getLocation());
		assertSame(d_ground, nodes.get(1).getRoom());
		assertTrue(d_ground.getConnections().contains(nodes.get(1)));
	}

	@Test
	public void newGotoQueue() {
		QueueObject q = queueWithPath();
		// The fresh behavior holds one action and GotoExits is appended after it, so the new
		// action must land between them, right after the selected one.
		IBehaviorAction first = d_behavior.getMembers(IBehaviorAction.class).get(0);
		GotoExits last = new GotoExits(Collections.emptySet());
		d_behavior.add(last);
		d_md.selection.set(Collections.singletonList(first));
		APropEditPanel<?> pnl = open(3);
		AbstractButton create = button(pnl, "Create");
		// Create stays off until a queue is chosen in the QueueChooser, and turns off again after
		// creating.
		assertFalse(create.isEnabled());
		find(pnl, QueueChooser.class).get(0).setSelectedItem(q);
		assertTrue(create.isEnabled());
		create.doClick();

		List<IBehaviorAction> actions = d_behavior.getMembers(IBehaviorAction.class);
		assertEquals(3, actions.size());
		assertSame(q, ((GotoQueue) actions.get(1)).getQueue());
		assertSame(last, actions.get(2));
		assertFalse("reset: no queue chosen", create.isEnabled());
	}

	@Test
	public void newGotoWaypoint() {
		APropEditPanel<?> pnl = open(4);
		AbstractButton create = button(pnl, "Create");
		enter(pnl, -1, 5, 0);
		assertFalse("no room under the location", create.isEnabled());
		enter(pnl, 4, 5, 0.7);
		assertTrue(create.isEnabled());
		List<MerlinUDF> flds = find(pnl, MerlinUDF.class);
		// The radius field is the last MerlinUDF in tree order, and 2.5 is read as 2.5 m.
		MerlinUDF radius = flds.get(flds.size() - 1);
		radius.setText("2.5");
		radius.postActionEvent();
		create.doClick();

		GotoWaypoint wp = d_behavior.getMembers(GotoWaypoint.class).get(0);
		assertSame(d_ground, wp.getRoom());
		assertAt(4, 5, 0, wp.getLocation());
		assertEquals(new UnitDouble(2.5, SI.METER), wp.getArriveRadius());
	}

	@Test
	public void gotoActionBuilderKinds() {
		QueueObject q = queueWithPath();
		// The builder starts with the queue kind and a room filter that passes only Upper, and it
		// is not valid until a destination is set. Each set call switches the kind and each
		// commit(null) adds one action after the fresh GotoExits, which gives the order checked at
		// the end.
		GotoActionBuilder b = new GotoActionBuilder(d_md, GotoActionBuilder.Type.QUEUES, r -> r == d_upper);
		assertFalse(b.isValid());
		b.setQueueDest(q);
		b.commit(null);
		b.setElevatorDest(Collections.emptySet());
		assertTrue(b.isValid());
		b.commit(null);
		b.setRoomsDest(Collections.emptySet());
		assertFalse("the filter does not allow any room", b.isValid());
		b.setRoomsDest(Collections.singleton(d_upper));
		b.commit(null);
		b.setExitsDest(Collections.emptySet());
		b.commit(null);
		b.setWaypointDest(null, GeomConstants.VEC3D_ZPOS, new UnitPoint3D(1, 1, 0, SI.METER));
		assertFalse(b.isValid());
		// A waypoint needs a room. Ground is accepted here although the filter passes only Upper,
		// so the test expects the filter not to bind waypoints.
		b.setWaypointDest(d_ground, GeomConstants.VEC3D_ZPOS, new UnitPoint3D(1, 1, 0, SI.METER));
		b.commit(null);

		List<Class<?>> kinds = new ArrayList<>();
		for (Object a : d_behavior.getMembers(IBehaviorAction.class))
			kinds.add(a.getClass());
		assertEquals(Arrays.asList(GotoExits.class, GotoQueue.class, GotoElevators.class, GotoRooms.class,
				GotoExits.class, GotoWaypoint.class), kinds);
	}
}
