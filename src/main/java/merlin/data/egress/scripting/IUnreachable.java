package merlin.data.egress.scripting;

import merlin.data.IMerlinObj;
import merlin.data.egress.SimError;

/**
 * Makes the error for a source that cannot reach a destination.
 */
public interface IUnreachable
{
	SimError getError(IMerlinObj source);
}
