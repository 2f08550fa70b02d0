package merlin.actions;

import java.io.File;
import java.io.IOException;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.MerlinPrefs;
import merlin.data.MerlinData;
import merlin.gui.guiUtil;
import merlin.io.MerlinIO;

/**
 * File->Save menu command: writes the model to its file, or to one the user chooses when it has
 * none or a save prompt is forced (a model restored from a backup).
 */
public class Save extends AMerlinOp
{
	public static final UIHook UI_HOOK = new UIHook(new Save(), Intl.intl("&Save,S,Save File,Save the model"));

	private static boolean s_forceSavePrompt;

	public static void setForceSavePrompt(boolean force)
	{
		s_forceSavePrompt = force;
	}

	@Override
	public void run(MerlinApp app, MerlinData md)
	{
		save(app, md);
	}

	/** True when the model was written. */
	public static boolean save(MerlinApp app, MerlinData md)
	{
		String fn = md.filename;
		if (fn == null || s_forceSavePrompt) {
			File f = guiUtil.getSaveFile(app, md, MerlinPrefs.OPEN_DIR_PREF, "pth", Intl.intl("Pathfinder Model"));
			if (f == null)
				return false;
			fn = f.getAbsolutePath();
		}
		md.beginRead();
		try {
			new MerlinIO().saveModel(md, fn);
		} catch (IOException e) {
			guiUtil.showError(app.getActiveFrame(), Intl.intl("File Error"),
					String.format(Intl.intl("Could not save file: %s"), fn), e);
			return false;
		} finally {
			md.endRead();
		}
		s_forceSavePrompt = false;
		md.filename = fn;
		md.modified = false;
		md.getEvents().changed(md);
		return true;
	}
}
