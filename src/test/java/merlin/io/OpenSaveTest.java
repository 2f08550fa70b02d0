/*
 * Tests opening and saving model files through the File menu and through Open.open and Save.save,
 * in a temporary folder. Modal dialogs block the thread that opens them, so answer watches for
 * them on a background thread while the test clicks on the event thread through invoke. Each
 * answer future must be started before the action that shows its dialog. file writes a built model
 * and can overwrite its header version to make files that are too new or too old.
 */
package merlin.io;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import merlin.MerlinApp;
import merlin.actions.Open;
import merlin.actions.Save;
import merlin.data.MerlinData;
import merlin.data.egress.geom.Room;
import merlin.data.egress.scripting.queues.QueueObject;
import merlin.data.egress.scripting.queues.QueuePath;
import merlin.data.egress.scripting.queues.QueuePathNode;
import merlin.gui.MainFrame;

import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.util.TeciProps;

public class OpenSaveTest
{
	static MerlinApp s_app = MerlinApp.getApp();
	/**
	 * A temporary folder shared by all tests, created once; the prefs file also lives there.
	 */
	static File s_dir;
	MerlinData md = s_app.getData();

	@BeforeClass
	public static void start() throws Exception
	{
		s_dir = Files.createTempDirectory("opensave").toFile();
		if (s_app.getMainFrame() == null)
			s_app.start(new TeciProps(new File(s_dir, "prefs")), new String[0]);
	}

	@Before
	public void newModel()
	{
		md.loadFrom(new MerlinData());
		// The file name and modified flag are reset as well, so checks such as
		// assertNull(md.filename) start from a known state.
		md.filename = null;
		md.modified = false;
	}

	/** Fills the model: a room, and a queue whose path node stands on the room. */
	static void build(MerlinData m)
	{
		Room r = new Room("R", new Point3d(0, 0, 0), new Point3d(4, 0, 0), new Point3d(4, 4, 0), new Point3d(0, 4, 0));
		m.getRooms().add(r);
		QueueObject q = new QueueObject("Q");
		m.getQueues().add(q);
		QueuePath p = new QueuePath("P");
		q.add(p);
		QueuePathNode n = new QueuePathNode("N", new Point3d(1, 1, 0), null, GeomConstants.VEC3D_ZPOS);
		p.add(n);
		// setLocation gives the two-way node-room link that assertBuilt checks.
		n.setLocation(r, GeomConstants.VEC3D_ZPOS, new Point3d(1, 1, 0));
	}

	/** A model file written from a built model; the version in its header replaced when given. */
	static File file(String name, Integer version) throws Exception
	{
		MerlinData m = new MerlinData();
		build(m);
		File f = new File(s_dir, name);
		new MerlinIO().saveModel(m, f.getPath());
		if (version != null) {
			byte[] b = Files.readAllBytes(f.toPath());
			// The version is a 4-byte int written just after MAGIC. ByteBuffer's default
			// big-endian order overwrites bytes MAGIC.length to MAGIC.length + 3.
			ByteBuffer.wrap(b).putInt(MerlinIO.MAGIC.length, version);
			Files.write(f.toPath(), b);
		}
		return f;
	}

	/** The model holds the built one: its queue node linked to its room, both ways. */
	void assertBuilt()
	{
		Room r = md.getAll(Room.class).get(0);
		QueuePathNode n = md.getAll(QueuePathNode.class).get(0);
		assertEquals("Q", md.getQueues().getMembers(QueueObject.class).get(0).getName());
		assertSame(r, n.getRoom());
		assertTrue(r.getConnections().contains(n));
		// The node's domain must be the app's model, not a model used only for reading.
		assertSame(md, n.getDomain());
	}

	/**
	 * Answers the next dialog to show: a file chooser picks the file, an option pane takes the
	 * value. Gives the option pane's message.
	 */
	static Future<String> answer(Object value)
	{
		// Polls 400 times, 25 ms apart (about 10 seconds), then fails with "no dialog".
		return CompletableFuture.supplyAsync(() -> {
			String[] msg = {null};
			Window[] answered = {null};
			java.util.Set<Window> seen = new java.util.HashSet<>();
			for (int i = 0; i < 400; i++) {
				// Once the answered dialog closes, its option pane message (null for a chooser) is
				// the future's result.
				if (answered[0] != null && !answered[0].isShowing())
					return msg[0];
				for (Window w : Window.getWindows())
					// Answered only once seen showing before, so that its modal loop has started.
					if (w instanceof JDialog && w.isShowing() && !seen.add(w) && (answered[0] == null || answered[0] == w))
						invoke(() -> {
							JOptionPane p = find(w, JOptionPane.class);
							JFileChooser fc = find(w, JFileChooser.class);
							// A pane answered before it was fully shown takes the answer back when it shows.
							if (p != null && p.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
								msg[0] = String.valueOf(p.getMessage());
								p.setValue(value);
								answered[0] = w;
							} else if (fc != null && answered[0] == null) {
								fc.setSelectedFile((File)value);
								fc.approveSelection();
								answered[0] = w;
							}
						});
				// An empty task waits for the event queue to run what is already queued before the
				// next poll.
				invoke(() -> {});
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					// An interrupt ends polling and falls through to the "no dialog" error.
					break;
				}
			}
			throw new AssertionError("no dialog");
		});
	}

	/**
	 * Depth-first search that returns the first component of the type, including c itself, or
	 * null.
	 */
	static <T> T find(Component c, Class<T> type)
	{
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container)c).getComponents()) {
				T t = find(k, type);
				if (t != null)
					return t;
			}
		return null;
	}

	static void invoke(Runnable r)
	{
		try {
			// Wraps the checked exceptions of invokeAndWait so invoke can run inside lambdas and
			// method references.
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The File menu's item whose text ends with the text. */
	static JMenuItem fileItem(String text)
	{
		// Waits for queued event work first, so entries the File menu gains after an open are
		// present before the search.
		invoke(() -> {});
		JMenu m = s_app.getMainFrame().getMenu(MainFrame.FILE);
		// Null entries are skipped; recent files show as text ending in " name".
		for (int i = 0; i < m.getItemCount(); i++)
			if (m.getItem(i) != null && m.getItem(i).getText().endsWith(text))
				return m.getItem(i);
		return null;
	}

	@Test
	public void fileOpenReadsTheSavedModel() throws Exception
	{
		File f = file("a.pth", null);
		Future<String> chooser = answer(f);
		invoke(fileItem("Open...")::doClick);
		// The click has already returned before the chooser is answered; get waits for the open to
		// finish.
		chooser.get();
		assertBuilt();
		assertEquals(f.getAbsolutePath(), md.filename);
		assertFalse(md.modified);
		// Opening leaves a .bak copy beside the file and adds a recent-files entry.
		assertTrue(new File(s_dir, "a.pth.bak").isFile());
		assertNotNull(fileItem(" a.pth"));
	}

	@Test
	public void saveWritesWhatOpenReadsAndClearsTheModifiedMark() throws Exception
	{
		build(md);
		invoke(() -> {});
		// A leading "*" in the title marks unsaved changes.
		assertTrue(s_app.getMainFrame().getTitle().startsWith("*"));
		Future<String> chooser = answer(new File(s_dir, "b"));
		invoke(fileItem("Save")::doClick);
		chooser.get();
		invoke(() -> {});
		// "b" is saved as b.pth, which also becomes the title.
		assertEquals(new File(s_dir, "b.pth").getPath(), md.filename);
		assertTrue(s_app.getMainFrame().getTitle().startsWith("b.pth"));
		newModel();
		assertTrue(Open.open(s_app, md, new File(s_dir, "b.pth").getPath()));
		assertBuilt();
	}

	@Test
	public void badFilesLeaveTheOpenModelAsItWas() throws Exception
	{
		File text = new File(s_dir, "text.pth");
		Files.writeString(text.toPath(), "not a model");
		Object queues = md.getQueues();
		// A text file and a file one version too new each fail, and the error message is answered
		// with OK.
		for (File f : new File[] {text, file("newer.pth", MerlinIO.Version.curr().num + 1)}) {
			Future<String> error = answer(JOptionPane.OK_OPTION);
			assertFalse(Open.open(s_app, md, f.getPath()));
			assertTrue(error.get().startsWith("Could not open file"));
		}
		// An old file asks whether to take the new defaults; Cancel stops the open.
		Future<String> question = answer(JOptionPane.CANCEL_OPTION);
		// Version 100 prompts about the new defaults; Cancel makes open return false.
		assertFalse(Open.open(s_app, md, file("old.pth", 100).getPath()));
		assertTrue(question.get().contains("defaults"));
		// After all three failures, the model keeps the same queues object and still has no file
		// name.
		assertSame(queues, md.getQueues());
		assertNull(md.filename);
	}

	@Test
	public void unreadableFileOffersItsBackup() throws Exception
	{
		File f = file("c.pth", null);
		assertTrue(Open.open(s_app, md, f.getPath()));
		byte[] b = Files.readAllBytes(f.toPath());
		// Cutting the file in half makes it unreadable, so open offers the backup.
		Files.write(f.toPath(), java.util.Arrays.copyOf(b, b.length / 2));
		newModel();
		Future<String> offer = answer(JOptionPane.YES_OPTION);
		assertTrue(Open.open(s_app, md, f.getPath()));
		assertTrue(offer.get().contains("open the backup file"));
		// Answering yes opens the backup, then shows a notice that must be dismissed.
		assertTrue(answer(JOptionPane.OK_OPTION).get().contains("restored from its backup"));
		assertBuilt();
		assertTrue(md.modified);
		// The restored model is marked modified, its file name is the backup's reserved path, and
		// no recent entry appears for the .bak.
		assertTrue(md.backup.isReservedPath(md.filename));
		assertNull(fileItem(" c.pth.bak"));
		// It must be saved under a real name, even though it has a file.
		Future<String> chooser = answer(new File(s_dir, "d.pth"));
		// Save asks for a new name even though the model has a file name, because that name is the
		// reserved backup path.
		assertTrue(Save.save(s_app, md));
		chooser.get();
		assertEquals(new File(s_dir, "d.pth").getPath(), md.filename);
	}

	@Test
	public void recentFilesEntryReopensItsFile() throws Exception
	{
		File f = file("e.pth", null);
		assertTrue(Open.open(s_app, md, f.getPath()));
		newModel();
		// Clicking the recent entry reopens e.pth with its absolute path.
		invoke(fileItem(" e.pth")::doClick);
		assertBuilt();
		assertEquals(f.getAbsolutePath(), md.filename);
	}
}
