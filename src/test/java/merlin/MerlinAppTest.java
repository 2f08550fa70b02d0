/*
 * Runs the whole application through its Swing interface. The main window is started once for the
 * class, and each test first loads an empty model into the app's one data object and breaks the
 * undo chain. Tests click menu items the way a user would, then check the model. They cover the
 * tree and its selection kept in step with the model's, the licence refusal dialog, path reversal,
 * setting a group leader with undo, and the colours the plan view draws.
 */
package merlin;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreePath;
import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import common.PathfinderLM;
import merlin.actions.ReversePathAction;
import merlin.actions.SetGroupLeaderAction;
import merlin.actions.UIHook;
import merlin.actions.Undo;
import merlin.data.MerlinData;
import merlin.data.OccGroupObj;
import merlin.data.Proxy;
import merlin.data.QueuesTest;
import merlin.data.egress.agents.EgressAgent;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.geom.Room;
import merlin.data.egress.scripting.Behavior;
import merlin.data.egress.scripting.GotoWaypoint;
import merlin.data.egress.scripting.queues.QueueObject;
import merlin.data.egress.scripting.queues.QueuePath;
import merlin.data.egress.scripting.queues.QueuePathNode;
import merlin.gui.MainFrame;
import merlin.gui.PlanView;

import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.Triangle;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.TeciProps;

public class MerlinAppTest
{
	/**
	 * Static and shared: every test here works on the same app and window.
	 */
	static MerlinApp s_app = MerlinApp.getApp();
	/**
	 * The app's own data object. newModel loads into it, so this reference stays valid across
	 * tests.
	 */
	MerlinData md = s_app.getData();

	@BeforeClass
	public static void start() throws Exception
	{
		// The tests share one app: another test class may have started it already.
		if (s_app.getMainFrame() == null)
			s_app.start(new TeciProps(new File("none")), new String[0]);
	}

	@Before
	public void newModel()
	{
		// Replaces the model's contents in place, leaving the app's reference to md unchanged.
		md.loadFrom(new MerlinData());
		// Breaks the undo chain, so Undo cannot reach edits left by an earlier test;
		// setGroupLeaderAndUndo shows that a break drops what came before it.
		Undo.insertEntry_breakChain(md);
	}

	/** Clicks the menu item of the hook, as the user would (a disabled item does nothing). */
	static void click(String menu, UIHook hook) throws Exception
	{
		JMenu m = s_app.getMainFrame().getMenu(menu);
		for (int i = 0; i < m.getItemCount(); i++) {
			JMenuItem item = m.getItem(i);
			// Matches by identity with the hook's op, the action the menu item was built from.
			if (item.getAction() == hook.getOp()) {
				// doClick runs on the event thread, and invokeAndWait returns only after its
				// listeners have finished.
				SwingUtilities.invokeAndWait(item::doClick);
				return;
			}
		}
		// The hook has no item in that menu.
		fail("no menu item");
	}

	@Test
	public void startOpensMainWindowOnNewModel() throws Exception
	{
		MainFrame f = s_app.getMainFrame();
		// An empty task flushes the event queue, so the window has finished opening before it is
		// checked.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(f.isVisible());
		assertEquals("Untitled - Merlin", f.getTitle());
		// The tree's root is md, with one child for each model root.
		assertEquals(md.getRoots().size(), f.getTree().getModel().getChildCount(md));
		// The behaviors folder is the fifth child of the root.
		assertSame(md.getBehaviors(), f.getTree().getModel().getChild(md, 4));
		// Clicked with an empty model and nothing selected, these items must do nothing and not
		// throw.
		click(MainFrame.MODEL, ReversePathAction.CONTEXT_HOOK);
		click(MainFrame.MODEL, SetGroupLeaderAction.UI_HOOK);
		click(MainFrame.EDIT, Undo.UI_HOOK);
		// the tree's selection is the model's, both ways
		Behavior b = md.getBehaviors().getMembers(Behavior.class).get(0);
		// Selecting in the tree, on the event thread, sets the model's selection.
		SwingUtilities.invokeAndWait(() -> f.getTree().setSelectionPath(new TreePath(md.hierarchy.getPath(b))));
		assertEquals(Collections.singletonList(b), md.selection.getSelected(Object.class));
		md.selection.set(Collections.singletonList(md.getRooms()));
		// Flushes the event queue so the tree has taken up the model's new selection.
		SwingUtilities.invokeAndWait(() -> {});
		assertSame(md.getRooms(), f.getTree().getSelectionPath().getLastPathComponent());
	}

	@Test
	public void mainRefusesWithoutLicence() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		// A preferences file that names a licence folder and a licence server.
		try (FileWriter w = new FileWriter(new File(home, ".merlin.properties"))) {
			w.write(MerlinPrefs.KEY_LICENSEDIR_PROP + "=/opt/licences\n" + MerlinPrefs.KEY_LICENSEDSERVER_PROP + "=localhost:5053\n");
		}
		// A one-element array, so the timer's lambda can record the width.
		int[] width = { 0 };
		String oldHome = System.getProperty("user.home");
		// The app reads its preferences from user.home, which is restored in finally.
		System.setProperty("user.home", home.getPath());
		java.util.Set<Window> seen = new java.util.HashSet<>();
		// Closes the dialog once seen showing before, so that its modal loop has started.
		Timer closer = new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !seen.add(w)) {
					width[0] = w.getWidth();
					w.dispose();
				}
		});
		closer.start();
		try {
			// launch returns 1 when it refuses to run.
			assertEquals(1, MerlinApp.launch(new String[0]));
		} finally {
			closer.stop();
			System.setProperty("user.home", oldHome);
		}
		// The refusal message names the configured licence folder.
		assertTrue(PathfinderLM.getInstance().getMessage().contains("/opt/licences"));
		// each sentence on its own line, so the refusal fits a 1280-pixel screen
		assertTrue(width[0] > 0 && width[0] < 1280);
	}

	@Test
	public void reversePathDirection() throws Exception
	{
		// One queue holds two paths. Only P has nodes, running from x 0 to x 3.
		QueueObject q = new QueueObject("Q");
		QueuePath path = new QueuePath("P"), other = new QueuePath("P2");
		md.getQueues().add(q);
		q.add(path);
		q.add(other);
		QueuePathNode n0 = new QueuePathNode(null, new Point3d(0, 1, 0), null, QueuesTest.UP);
		QueuePathNode n1 = new QueuePathNode(null, new Point3d(3, 1, 0), null, QueuesTest.UP);
		path.addAll(Arrays.asList(n0, n1));
		// The action stays disabled with nothing, with two paths, or with the queue selected. Only
		// one selected path enables it.
		assertFalse(ReversePathAction.CONTEXT_HOOK.getOp().isEnabled());
		md.selection.set(Arrays.asList(path, other));
		assertFalse(ReversePathAction.CONTEXT_HOOK.getOp().isEnabled());
		md.selection.set(Collections.singletonList(q));
		assertFalse(ReversePathAction.CONTEXT_HOOK.getOp().isEnabled());
		md.selection.set(Collections.singletonList(path));
		assertTrue(ReversePathAction.CONTEXT_HOOK.getOp().isEnabled());
		// Before reversal, the arrow points at the last node, x 3.
		assertEquals(3, arrowTip(path).x, 1e-9);
		click(MainFrame.MODEL, ReversePathAction.CONTEXT_HOOK);
		// Reversal swaps the node order and moves the arrow tip to x 0.
		assertEquals(Arrays.asList(n1, n0), path.getMembers(QueuePathNode.class));
		assertEquals(0, arrowTip(path).x, 1e-9);
	}

	static Point3d arrowTip(QueuePath path)
	{
		// Flattens the path's display geometry and takes vertex a of its first triangle, which the
		// assertions treat as the arrow's tip.
		GeomUtil.Group g = (GeomUtil.Group) path.getDisplayGeom(null).node.flatten().getLocalGeom();
		return ((Triangle) g.members.get(0)).a;
	}

	@Test
	public void setGroupLeaderAndUndo() throws Exception
	{
		// a1 and a2 sit in a folder and in group G through proxies; loner is in neither.
		EgressAgent a1 = new EgressAgent("A1"), a2 = new EgressAgent("A2"), loner = new EgressAgent("A3");
		EgressAgentComp folder = new EgressAgentComp("Floor");
		OccGroupObj g = new OccGroupObj("G");
		md.getOccupants().add(folder);
		folder.addAll(Arrays.asList(a1, a2));
		md.getOccupants().add(loner);
		md.getOccupants().add(g);
		g.addAll(Arrays.asList(new Proxy<>(a1), new Proxy<>(a2)));
		md.selection.set(Collections.singletonList(loner));
		// A lone agent outside any group leaves the action disabled, while the folder of members
		// enables it.
		assertFalse(SetGroupLeaderAction.UI_HOOK.getOp().isEnabled());
		md.selection.set(Collections.singletonList(folder));
		assertTrue(SetGroupLeaderAction.UI_HOOK.getOp().isEnabled());
		// With loner, a2 and a1 selected, the leader becomes a2, the first selected agent that G
		// holds, and the group then requires a leader.
		md.selection.set(Arrays.asList(loner, a2, a1));
		click(MainFrame.MODEL, SetGroupLeaderAction.UI_HOOK);
		assertSame(a2, g.getProperty(OccGroupObj.PROP_GROUP_LEADER));
		assertEquals(true, g.getProperty(OccGroupObj.PROP_REQUIRES_GROUP_LEADER));

		assertTrue(Undo.UI_HOOK.getOp().isEnabled());
		// Undo clears the leader and the requirement, and then nothing is left to undo.
		click(MainFrame.EDIT, Undo.UI_HOOK);
		assertNull(g.getProperty(OccGroupObj.PROP_GROUP_LEADER));
		assertEquals(false, g.getProperty(OccGroupObj.PROP_REQUIRES_GROUP_LEADER));
		assertFalse(Undo.UI_HOOK.getOp().isEnabled());

		// a break in the chain drops what came before it
		click(MainFrame.MODEL, SetGroupLeaderAction.UI_HOOK);
		// After the break, Undo is disabled, so the click below changes nothing and a2 stays
		// leader.
		Undo.insertEntry_breakChain(md);
		assertFalse(Undo.UI_HOOK.getOp().isEnabled());
		click(MainFrame.EDIT, Undo.UI_HOOK);
		assertSame(a2, g.getProperty(OccGroupObj.PROP_GROUP_LEADER));
	}

	@Test
	public void planViewDrawsVisibleObjects() throws Exception
	{
		// An 8 by 6 m room with its corner at the origin.
		Room room = new Room("R", new Point3d(0, 0, 0), new Point3d(8, 0, 0), new Point3d(8, 6, 0), new Point3d(0, 6, 0));
		md.getRooms().add(room);
		GotoWaypoint wp = new GotoWaypoint(null, new Point3d(6, 3, 0), room, QueuesTest.UP, new UnitDouble(1, SI.METER));
		md.getBehaviors().getMembers(Behavior.class).get(0).add(wp);
		QueueObject q = new QueueObject("Q");
		md.getQueues().add(q);
		QueuePath path = new QueuePath("P");
		q.add(path);
		path.addAll(Arrays.asList(new QueuePathNode(null, new Point3d(1, 1, 0), room, QueuesTest.UP),
			new QueuePathNode(null, new Point3d(1, 5, 0), room, QueuesTest.UP)));
		// The room's floor colour, taken from its first display property, is the background the
		// other checks compare with.
		Color floor = room.getDisplayGeom(null).props.get(0).getColor();

		PlanView view = new PlanView(md);
		view.setSize(360, 280); // 40 pixels a metre, (0, 0) at (20, 260)
		// (6.5, 3) maps to pixel (280, 140), which is drawn red for the waypoint.
		assertEquals(Color.RED.getRGB(), pixel(view, 6.5, 3));
		// x 1, y 3 lies on the path from (1, 1) to (1, 5), so it has the queue's colour.
		assertEquals(q.getDisplayColor().getRGB(), pixel(view, 1, 3));
		// (4, 5) maps to pixel (180, 60), bare floor.
		assertEquals(floor.getRGB(), pixel(view, 4, 5));
		wp.setVisible(false);
		// With the waypoint hidden, the floor shows through where it was.
		assertEquals(floor.getRGB(), pixel(view, 6.5, 3));
	}

	static int pixel(PlanView view, double x, double y)
	{
		// The view is printed into an ARGB image of its own size, so the pixels match its getRGB
		// values.
		BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_ARGB);
		view.print(img.getGraphics());
		// Metres to pixels as set in the test: 40 pixels a metre, with y flipped about 260. The
		// int cast truncates.
		return img.getRGB((int) (20 + 40 * x), (int) (260 - 40 * y));
	}
}
