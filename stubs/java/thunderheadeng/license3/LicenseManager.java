// Stand-in for the maker's licence library. This build holds no key and none may be made, so it
// refuses every start; it reads the licence folder and server from the preferences only to say why.
package thunderheadeng.license3;

import java.util.Set;

import thunderheadeng.util.TeciProps;

public class LicenseManager
{
	private final String d_product;
	private final String d_version;
	private String d_message;

	public LicenseManager( String product, String hidden, String version, Set<String> features )
	{
		d_product = product;
		d_version = version;
	}

	/** Always false: no licence folder or server can grant a licence in this build. */
	public boolean startFromPrefs( TeciProps prefs, String dirKey, String serverKey )
	{
		String dir = prefs.getProperty( dirKey );
		String server = prefs.getProperty( serverKey );
		StringBuilder sb = new StringBuilder( "No licence for " + d_product + " " + d_version + ": " );
		if( dir == null && server == null )
			sb.append( "no licence folder (" + dirKey + ") or licence server (" + serverKey + ") is set in " + prefs.getFile() + "." );
		else
		{
			if( dir != null )
				sb.append( "the licence folder " + dir + " holds no key this build accepts.\n" );
			if( server != null )
				sb.append( "The licence server " + server + " refused (this build's server stand-in refuses every request)." );
		}
		d_message = sb.toString().trim();
		return false;
	}

	/** Why the last start failed. */
	public String getMessage()
	{
		return d_message;
	}
}
