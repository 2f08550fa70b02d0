package merlin;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import common.PathfinderLM;
import merlin.actions.Open;
import merlin.actions.Save;
import merlin.data.MerlinData;
import merlin.gui.MainFrame;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitSystem;
import thunderheadeng.util.TeciProps;

/**
 * The program: one instance, holding the model being edited.
 */
public class MerlinApp
{
	private static MerlinApp s_app;

	private MerlinData d_data = new MerlinData();
	private final UnitSystem d_units = new UnitSystem(SI.METER);
	private TeciProps d_prefs;
	private MainFrame d_frame;
	private File d_workingDir;
	private int d_waitDepth;

	public static void main(String[] args)
	{
		int status = launch(args);
		if (status != 0)
			System.exit(status);
	}

	/** Checks the licence; only when it passes starts the program. Returns the exit status. */
	static int launch(String[] args)
	{
		TeciProps prefs = MerlinPrefs.load();
		PathfinderLM lm = PathfinderLM.getInstance();
		if (!PathfinderLM.startFromPrefs(lm, prefs))
		{
			String msg = lm.getMessage();
			System.err.println(msg);
			if (!GraphicsEnvironment.isHeadless())
				JOptionPane.showMessageDialog(null, msg, Intl.intl("No Licence"), JOptionPane.ERROR_MESSAGE);
			return 1;
		}
		getApp().start(prefs, args);
		return 0;
	}

	/** Opens the main window on the model, then the model file named in args, if any. */
	public void start(TeciProps prefs, String[] args)
	{
		d_prefs = prefs;
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				d_frame = new MainFrame(this);
				d_frame.setVisible(true);
			});
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		if (args.length > 0)
			Open.open(this, getData(), args[0]);
	}

	/** Asks whether to save a modified model: Yes saves, No goes on, Cancel stops. True to go on. */
	public boolean promptSaveIfModified()
	{
		if (!d_data.modified)
			return true;
		int choice = JOptionPane.showConfirmDialog(getActiveFrame(), Intl.intl("The model has changed. Save it?"),
			Intl.intl("Save Changes?"), JOptionPane.YES_NO_CANCEL_OPTION);
		if (choice == JOptionPane.YES_OPTION)
			return Save.save(this, d_data);
		return choice == JOptionPane.NO_OPTION;
	}

	public TeciProps getPrefs()
	{
		return d_prefs;
	}

	public MainFrame getMainFrame()
	{
		return d_frame;
	}

	/** The window the user works in (a dialog, say), else the main window. */
	public Window getActiveFrame()
	{
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		return w != null ? w : d_frame;
	}

	/** Shows the wait cursor until the matching endWaitCursor; calls may nest. */
	public void beginWaitCursor()
	{
		if (d_waitDepth++ == 0 && d_frame != null)
			d_frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void endWaitCursor()
	{
		if (--d_waitDepth == 0 && d_frame != null)
			d_frame.setCursor(Cursor.getDefaultCursor());
	}

	/** The folder of the file (or the folder) fn names becomes the one files are looked for in. */
	public void setWorkingDir(String fn)
	{
		File f = new File(fn).getAbsoluteFile();
		d_workingDir = f.isDirectory() ? f : f.getParentFile();
	}

	public File getWorkingDir()
	{
		return d_workingDir;
	}

	public static synchronized MerlinApp getApp()
	{
		if (s_app == null)
			s_app = new MerlinApp();
		return s_app;
	}

	public MerlinData getData()
	{
		return d_data;
	}

	/** The units values are shown in. */
	public UnitSystem getUnitSystem()
	{
		return d_units;
	}
}
