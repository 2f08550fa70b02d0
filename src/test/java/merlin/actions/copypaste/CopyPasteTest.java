/*
 * Tests copy and paste, both by clicking the Edit menu of a running app and by calling Paste.paste
 * directly. All tests share one app and the system clipboard. Each test begins by refilling the
 * app's model with an empty MerlinData. Copy places a PthCopyDataContainer on the clipboard: a
 * version number plus a map from each copied object to the class name of the root it belongs
 * under. The clip helper builds such a container by hand, so paste can be tested on versions and
 * roots that a real copy would not produce.
 */
package merlin.actions.copypaste;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import merlin.MerlinApp;
import merlin.actions.UIHook;
import merlin.data.Composite;
import merlin.data.MerlinData;
import merlin.data.NamedMerlinObj;
import merlin.data.camera.Camera;
import merlin.data.camera.CameraList;
import merlin.data.egress.agents.OccProfile;
import merlin.data.egress.agents.OccProfileComp;
import merlin.data.egress.scripting.queues.QueueObject;
import merlin.gui.MainFrame;
import merlin.io.MerlinIO;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.io.ObjectSelection;
import thunderheadeng.util.TeciProps;
import thunderheadeng.util.Warning;

public class CopyPasteTest
{
	/**
	 * The app is static and outlives each test instance, so its main frame and its data object
	 * carry over from test to test.
	 */
	static final MerlinApp s_app = MerlinApp.getApp();
	static final Clipboard s_clip = Toolkit.getDefaultToolkit().getSystemClipboard();
	/**
	 * md is the app's own data object, and newModel refills it rather than replacing it, so every
	 * test can keep using this reference.
	 */
	MerlinData md = s_app.getData();

	@Before
	public void newModel()
	{
		// The app is started only when it has no frame yet; later tests reuse the frame the first
		// test opened.
		if (s_app.getMainFrame() == null)
			s_app.start(new TeciProps(new File("none")), new String[0]);
		md.loadFrom(new MerlinData());
	}

	/** Clicks Edit > the hook's item, as the user would (a disabled item does nothing). */
	static void click(UIHook hook) throws Exception
	{
		// Finds the Edit item whose action is the hook's op.
		JMenu m = s_app.getMainFrame().getMenu(MainFrame.EDIT);
		for (int i = 0; i < m.getItemCount(); i++)
			if (m.getItem(i).getAction() == hook.getOp()) {
				// The click runs on the event thread with invokeAndWait, so its effects are
				// complete when click returns.
				SwingUtilities.invokeAndWait(m.getItem(i)::doClick);
				return;
			}
		fail("no menu item");
	}

	static <T extends NamedMerlinObj> T add(Composite<?> c, T obj)
	{
		// Composite.add takes an ICompElement; the cast lets the helper return the object with its
		// own type for later use.
		c.add((merlin.data.ICompElement)obj);
		return obj;
	}

	static List<String> names(Composite<?> c)
	{
		// Names come from toString, in member order, so assertions check both naming and order.
		return c.getMembers().stream().map(Object::toString).collect(Collectors.toList());
	}

	/**
	 * Arguments come in pairs of object and root class: clip(v, a, OccProfileComp.class, c,
	 * CameraList.class) maps a to OccProfileComp's class name and c to CameraList's.
	 */
	static Transferable clip(int version, Object... objAndRoot)
	{
		// A LinkedHashMap keeps the pairs in their given order, which sets the order in which
		// objects are pasted and selected.
		Map<IDomainObject, String> map = new LinkedHashMap<>();
		for (int i = 0; i < objAndRoot.length; i += 2)
			map.put((IDomainObject)objAndRoot[i], ((Class<?>)objAndRoot[i + 1]).getName());
		PthCopyDataContainer data = new PthCopyDataContainer(version, map);
		return new ObjectSelection(data, data.toString(), PthCopyDataContainer.DATAFLAVOR_BINARY);
	}

	@Test
	public void copyIsEnabledForPastableSelectionAndPutsVersionedCopy() throws Exception
	{
		OccProfile p = add(md.getProfiles(), new OccProfile("Profile"));
		md.getQueues().add(new QueueObject("Queue"));
		// A selection holding only the queues root leaves Copy disabled, and so does an empty
		// selection.
		md.selection.set(Collections.singletonList(md.getQueues()));
		assertFalse(Copy.UI_HOOK.getOp().isEnabled());
		md.selection.set(Collections.emptyList());
		assertFalse(Copy.UI_HOOK.getOp().isEnabled());
		// a selected root stands for its children
		md.selection.set(Collections.singletonList(md.getProfiles()));
		// Selecting the profiles root enables Copy, because the root stands for its children.
		assertTrue(Copy.UI_HOOK.getOp().isEnabled());
		click(Copy.UI_HOOK);
		PthCopyDataContainer data = (PthCopyDataContainer)s_clip.getData(PthCopyDataContainer.DATAFLAVOR_BINARY);
		// The container records the current MerlinIO version; paste compares against it.
		assertEquals(MerlinIO.Version.curr().num, data.getVersion());
		Map<IDomainObject, String> map = data.getObjMap();
		assertEquals(1, map.size());
		IDomainObject copied = map.keySet().iterator().next();
		// The clipboard holds a copy, not the model's own object, and its recorded root class is
		// OccProfileComp.
		assertNotSame(p, copied);
		assertEquals("Profile", copied.toString());
		assertEquals(OccProfileComp.class.getName(), map.get(copied));
		// The string flavor carries text that includes the copied names.
		assertTrue(((String)s_clip.getData(DataFlavor.stringFlavor)).contains("Profile"));
	}

	@Test
	public void copyWithDebugFlagPrintsSelectionAndReferences() throws Exception
	{
		add(md.getProfiles(), new OccProfile("Walker"));
		md.selection.set(Collections.singletonList(md.getProfiles()));
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The debug property is set only for this one click; the finally block clears it and
		// restores System.out so later tests print normally.
		System.setProperty("merlin.DEBUG_LOG_COPY_DEPS", "true");
		try {
			System.setOut(new PrintStream(bytes, true));
			click(Copy.UI_HOOK);
		} finally {
			System.setOut(out);
			System.clearProperty("merlin.DEBUG_LOG_COPY_DEPS");
		}
		// The output lists the selection, then one indented root -> child line for each reference.
		// Carriage returns are stripped so the comparison works with either line ending.
		assertEquals("[Profiles]\n   Profiles -> Walker\n", bytes.toString().replace("\r", ""));
	}

	@Test
	public void pasteGivesNewObjectsAsCopiedRenamedAndSelected() throws Exception
	{
		OccProfile p1 = add(md.getProfiles(), new OccProfile("Profile"));
		OccProfile p2 = add(md.getProfiles(), new OccProfile("Walker"));
		Camera cam = add(md.getCameras(), new Camera("View"));
		md.selection.set(Arrays.asList(p1, p2, cam));
		click(Copy.UI_HOOK);
		// The originals are renamed after copying, so the pasted copies must carry the names they
		// had at copy time.
		p2.setName("Runner");
		cam.setName("Top");
		click(Paste.UI_HOOK);
		// "Profile" still exists, so its copy becomes "Profile (1)". "Walker" no longer clashes,
		// because the original is now "Runner", so it keeps its name. Pasted members go after the
		// existing ones.
		assertEquals(Arrays.asList("Profile", "Runner", "Profile (1)", "Walker"), names(md.getProfiles()));
		assertEquals(Arrays.asList("Top", "View"), names(md.getCameras()));
		List<Object> pasted = new ArrayList<>(md.getProfiles().getMembers().stream().skip(2).toList());
		pasted.add(md.getCameras().getMembers(Camera.class).get(1));
		// The pasted objects become the selection: the profiles first, then the camera.
		assertEquals(pasted, md.selection.getSelected(Object.class));
		// The pasted camera's hierarchy path starts at md, so it is registered in the model.
		assertSame(md, md.hierarchy.getPath(pasted.get(2))[0]);
	}

	@Test
	public void pasteGivesAFolderAndItsOwnMemberCopiedBesideItCopiesOfTheirOwn() throws Exception
	{
		OccProfileComp staff = add(md.getProfiles(), new OccProfileComp("Staff"));
		add(staff, new OccProfile("Guard"));
		OccProfile nurse = add(staff, new OccProfile("Nurse"));
		// Nurse is selected along with its own folder Staff.
		md.selection.set(Arrays.asList(staff, nurse));
		click(Copy.UI_HOOK);
		for (int i = 0; i < 2; i++) {
			md.selection.set(Collections.singletonList(md.getProfiles()));
			click(Paste.UI_HOOK);
		}
		// Each paste gives a Staff copy plus a loose Nurse copy beside it. The second paste
		// numbers them (2) and (1) because the first copies are still there.
		assertEquals(Arrays.asList("Staff", "Staff (1)", "Nurse", "Staff (2)", "Nurse (1)"), names(md.getProfiles()));
		List<OccProfileComp> folders = md.getProfiles().getMembers(OccProfileComp.class);
		// The third folder, Staff (2), holds copies with the original names, Guard and Nurse.
		assertEquals(Arrays.asList("Guard", "Nurse"), names(folders.get(2)));
		// The loose Nurse copy and the Nurse inside Staff (1) are separate objects.
		assertNotSame(md.getProfiles().getMembers(OccProfile.class).get(0), folders.get(1).getMembers(OccProfile.class).get(1));
	}

	@Test
	public void pasteGoesIntoSelectedFolderAndLeavesOutWhatHasNowhereToGo()
	{
		OccProfileComp group = add(md.getProfiles(), new OccProfileComp("Group"));
		md.selection.set(Collections.singletonList(group));
		List<Warning> warnings = new ArrayList<>();
		// Paste.paste returns null on success. A goes into the selected folder, and C goes to the
		// cameras root. "Lost" is an OccProfile claimed for CameraList, so it has nowhere to go:
		// it is left out and raises one warning with source "OccProfile".
		assertNull(Paste.paste(s_app, md, clip(MerlinIO.Version.curr().num, new OccProfile("A"), OccProfileComp.class,
				new Camera("C"), CameraList.class, new OccProfile("Lost"), CameraList.class), warnings));
		assertEquals(Arrays.asList("A"), names(group));
		assertEquals(Arrays.asList("C"), names(md.getCameras()));
		assertEquals(1, warnings.size());
		assertEquals("OccProfile", warnings.get(0).getSource());
		assertEquals("[A, C]", md.selection.getSelected(Object.class).toString());
	}

	@Test
	public void pasteRefusesDataOfAnotherVersion()
	{
		List<Warning> warnings = new ArrayList<>();
		// A version one above the current one is refused: paste returns a non-null message and
		// adds nothing.
		String refused = Paste.paste(s_app, md, clip(MerlinIO.Version.curr().num + 1, new OccProfile("P"), OccProfileComp.class), warnings);
		assertNotNull(refused);
		assertTrue(md.getProfiles().getMembers().isEmpty());
	}
}
