// Stand-in for the maker's library: a warning shown to the user, naming what it is about and what happened.
package thunderheadeng.util;

public class Warning
{
	private final String d_source;
	private final String d_message;

	public Warning( String source, String message )
	{
		d_source = source;
		d_message = message;
	}

	public String getSource()
	{
		return d_source;
	}

	public String getMessage()
	{
		return d_message;
	}

	@Override
	public String toString()
	{
		return d_source + ": " + d_message;
	}
}
