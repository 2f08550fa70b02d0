package merlin.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.MerlinData;

/**
 * Dialogs shared by the commands: file choosers that remember their folder, and error messages.
 */
public class guiUtil
{
	/** A file to open, chosen by the user; null when cancelled. */
	public static File getOpenFile(MerlinApp app, MerlinData md, String prefKey, String ext, String description)
	{
		JFileChooser fc = newChooser(app, prefKey, ext, description);
		if (fc.showOpenDialog(app.getActiveFrame()) != JFileChooser.APPROVE_OPTION)
			return null;
		return remember(app, prefKey, fc.getSelectedFile());
	}

	/**
	 * A file to save to, chosen by the user, with the extension added when it lacks it; null when
	 * cancelled or when the user won't replace the file there.
	 */
	public static File getSaveFile(MerlinApp app, MerlinData md, String prefKey, String ext, String description)
	{
		JFileChooser fc = newChooser(app, prefKey, ext, description);
		if (fc.showSaveDialog(app.getActiveFrame()) != JFileChooser.APPROVE_OPTION)
			return null;
		File f = fc.getSelectedFile();
		if (!f.getName().toLowerCase().endsWith("." + ext))
			f = new File(f.getPath() + "." + ext);
		if (f.exists() && JOptionPane.showConfirmDialog(app.getActiveFrame(),
				String.format(Intl.intl("%s already exists. Replace it?"), f.getName()), Intl.intl("Save As"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return null;
		return remember(app, prefKey, f);
	}

	/** Starts in the folder last chosen under prefKey, else in the working folder (that of the last file opened). */
	private static JFileChooser newChooser(MerlinApp app, String prefKey, String ext, String description)
	{
		String dir = app.getPrefs().getProperty(prefKey);
		JFileChooser fc = new JFileChooser(dir != null ? new File(dir) : app.getWorkingDir());
		fc.setFileFilter(new FileNameExtensionFilter(description + " (*." + ext + ")", ext));
		return fc;
	}

	private static File remember(MerlinApp app, String prefKey, File f)
	{
		app.getPrefs().setProperty(prefKey, f.getAbsoluteFile().getParent());
		return f;
	}

	public static void showError(Component parent, String title, String msg, Exception e)
	{
		JOptionPane.showMessageDialog(parent, formatError(msg, e), title, JOptionPane.ERROR_MESSAGE);
	}

	/** The message followed by what the exception says. */
	public static String formatError(String msg, Exception e)
	{
		return msg + "\n" + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
	}
}
