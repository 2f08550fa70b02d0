// Stand-in for the maker's preferences class: a properties file in the user's home folder.
package thunderheadeng.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TeciProps extends Properties
{
	private final File d_file;

	/** Loads the file when it exists; a missing or unreadable file gives empty preferences. */
	public TeciProps( File file )
	{
		d_file = file;
		if( file.isFile() )
		{
			try( InputStream in = new FileInputStream( file ) )
			{
				load( in );
			}
			catch( IOException e )
			{
				System.err.println( "Could not read preferences " + file + ": " + e.getMessage() );
			}
		}
	}

	public File getFile()
	{
		return d_file;
	}
}
