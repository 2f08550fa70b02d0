package merlin;

import java.io.File;

import thunderheadeng.util.TeciProps;

/**
 * Keys of the preferences file, and its loading.
 */
public class MerlinPrefs
{
	public static final String KEY_LICENSEDIR_PROP = "license.dir";
	public static final String KEY_LICENSEDSERVER_PROP = "license.server";
	public static final String OPEN_DIR_PREF = "open.dir";

	/** The preferences file in the user's home folder. */
	public static TeciProps load()
	{
		return new TeciProps(new File(System.getProperty("user.home"), ".merlin.properties"));
	}
}
