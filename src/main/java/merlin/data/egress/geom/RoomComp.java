package merlin.data.egress.geom;

import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.egress.elevators.Elevator;

import thunderheadeng.util.TypeFilter;

/**
 * The root of the rooms (with their doors and elevators), and a folder of them inside it.
 */
public class RoomComp extends Composite<ICompElement>
{
	private static final long serialVersionUID = 1L;

	private static final Predicate<ICompElement> s_filter =
		new TypeFilter<>(Room.class, EgressDoor.class, Elevator.class, RoomComp.class);

	public RoomComp()
	{
		this(Intl.intl("Rooms"));
	}

	public RoomComp(String name)
	{
		super(name);
	}

	@Override
	public Predicate<ICompElement> getFilter()
	{
		return s_filter;
	}

	@Override
	public Composite<?> newGroup(String name)
	{
		return new RoomComp(name);
	}
}
