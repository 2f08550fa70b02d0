package merlin.data.egress.scripting;

import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import merlin.Intl;
import merlin.data.egress.geom.IEgressOccupiable;

/**
 * Sends the occupant to one of the rooms (none: any room).
 */
public class GotoRooms extends AGotoSet<IEgressOccupiable>
{
	private static final long serialVersionUID = 1L;

	/** Keeps the rooms that the filter admits. */
	public GotoRooms(Predicate<? super IEgressOccupiable> filter, Set<IEgressOccupiable> rooms)
	{
		super(rooms.stream().filter(filter).collect(Collectors.toList()));
	}

	/** Whether the filter admits "any room", which it is asked about as null. */
	public static boolean getAnyAllowed(Predicate<? super IEgressOccupiable> filter)
	{
		return filter.test(null);
	}

	@Override
	protected String getAnyName()
	{
		return Intl.intl("Goto Any Room");
	}
}
