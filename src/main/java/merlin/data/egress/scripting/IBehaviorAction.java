package merlin.data.egress.scripting;

import merlin.data.ICompElement;
import merlin.data.IRestorable;

/**
 * A step of a behavior.
 */
public interface IBehaviorAction extends ICompElement, IRestorable
{
	/** Whether the behavior ends with this action (the occupant leaves the model). */
	boolean isTerminal();

	/** The name set, null when the action shows a name of its own making. */
	String getSetName();
}
