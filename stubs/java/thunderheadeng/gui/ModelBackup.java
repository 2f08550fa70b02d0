// Stand-in for the maker's library: keeps a copy of each model file opened, beside it with a reserved
// suffix, so that a file that can no longer be read can be restored from its last good copy.
package thunderheadeng.gui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ModelBackup
{
	private static final String SUFFIX = ".bak";

	/** Copies the file to its backup; true on success. A backup path itself needs nothing. */
	public boolean createBackupFile( String fn )
	{
		if( isReservedPath( fn ) )
			return true;
		try
		{
			Files.copy( new File( fn ).toPath(), backupOf( fn ).toPath(), StandardCopyOption.REPLACE_EXISTING );
			return true;
		}
		catch( IOException e )
		{
			return false;
		}
	}

	/** The backup of the file, null when there is none. */
	public File getBackupFile( String fn )
	{
		File f = backupOf( fn );
		return !isReservedPath( fn ) && f.isFile() ? f : null;
	}

	/** Whether the path is a backup's, a name the user's model must not keep. */
	public boolean isReservedPath( String path )
	{
		return path != null && path.endsWith( SUFFIX );
	}

	private static File backupOf( String fn )
	{
		return new File( fn + SUFFIX );
	}
}
