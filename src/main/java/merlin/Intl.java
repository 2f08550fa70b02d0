package merlin;

/**
 * The texts shown to the user. No translations ship, so a text is shown as written.
 */
public final class Intl
{
	private Intl()
	{
	}

	public static String intl(String text)
	{
		return text;
	}
}
