/*
 * Supplies one shared license manager for the application, and starts any given manager with the
 * license directory and license server keys read from preferences.
 */
package common;

import java.util.Collections;

import merlin.MerlinPrefs;

import thunderheadeng.license3.LicenseManager;
import thunderheadeng.util.TeciProps;

public class PathfinderLM extends LicenseManager
{
	private static PathfinderLM d_instance = null;
	
	public PathfinderLM()
	{
		super( "Pathfinder", "<>", "2021.02", Collections.emptySet() );
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized PathfinderLM getInstance()
	{
		if( d_instance == null )
			d_instance = new PathfinderLM();
		return d_instance;
	}
	
	public static boolean startFromPrefs( LicenseManager lm, TeciProps prefs )
	{
		return lm.startFromPrefs( prefs, MerlinPrefs.KEY_LICENSEDIR_PROP, MerlinPrefs.KEY_LICENSEDSERVER_PROP );
	}
}
