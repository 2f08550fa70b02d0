// Stand-in for the maker's library: thrown when the user cancels a task.
package thunderheadeng.util;

public class CancelledException extends Exception
{
	public CancelledException()
	{
		super("Cancelled");
	}
}
