package merlin.data;

/**
 * An object whose state can be saved and put back (undo).
 */
public interface IRestorable
{
	/** A copy of the state to restore. */
	Object getRestoreObj();

	/** Puts back a state that getRestoreObj gave. */
	void restoreFrom(Object obj);
}
