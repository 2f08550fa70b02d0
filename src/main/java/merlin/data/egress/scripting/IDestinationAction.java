package merlin.data.egress.scripting;

/**
 * An action that sends the occupant to a destination.
 */
public interface IDestinationAction
{
	IDestination getDestination();
}
