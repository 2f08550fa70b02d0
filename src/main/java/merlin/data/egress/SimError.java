package merlin.data.egress;

import merlin.data.IMerlinObj;

/**
 * A fault of the model that keeps it from being simulated as it is.
 */
public class SimError
{
	public enum Level
	{
		WARNING, CRITICAL
	}

	public final Level level;
	public final String message;
	/** What the user can do about it. */
	public final String fix;
	public final IMerlinObj source;
	public final Object target;

	public SimError(Level level, String message, String fix, IMerlinObj source, Object target)
	{
		this.level = level;
		this.message = message;
		this.fix = fix;
		this.source = source;
		this.target = target;
	}
}
