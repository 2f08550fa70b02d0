package merlin.data;

/**
 * The event a model file raises when it is opened: the main window puts it on its recent-files list.
 */
public class RecentFilesEntry
{
	private final String d_filename;

	public RecentFilesEntry(String filename)
	{
		d_filename = filename;
	}

	public String getFilename()
	{
		return d_filename;
	}
}
