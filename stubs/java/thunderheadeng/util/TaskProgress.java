// Stand-in for the maker's library: the progress and cancel flag a task reports to; a monitor reads them.
package thunderheadeng.util;

public class TaskProgress
{
	private volatile double d_fraction;
	private volatile boolean d_cancelled;
	private volatile boolean d_done;

	/** Sets the part done, 0 to 1. */
	public void setProgress( double fraction )
	{
		d_fraction = fraction;
	}

	public double getProgress()
	{
		return d_fraction;
	}

	public void cancel()
	{
		d_cancelled = true;
	}

	public boolean isCancelled()
	{
		return d_cancelled;
	}

	/** Throws when the task was cancelled. */
	public void checkCancelled() throws CancelledException
	{
		if( d_cancelled )
			throw new CancelledException();
	}

	public void done()
	{
		d_done = true;
	}

	public boolean isDone()
	{
		return d_done;
	}
}
