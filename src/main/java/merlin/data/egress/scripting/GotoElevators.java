package merlin.data.egress.scripting;

import java.util.Set;

import merlin.Intl;
import merlin.data.egress.elevators.Elevator;

/**
 * Sends the occupant to one of the elevators (none: any elevator).
 */
public class GotoElevators extends AGotoSet<Elevator>
{
	private static final long serialVersionUID = 1L;

	public GotoElevators(Set<Elevator> elevators)
	{
		super(elevators);
	}

	@Override
	protected String getAnyName()
	{
		return Intl.intl("Goto Any Elevator");
	}
}
