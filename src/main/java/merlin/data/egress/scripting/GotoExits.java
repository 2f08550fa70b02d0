package merlin.data.egress.scripting;

import java.util.Set;

import merlin.Intl;
import merlin.data.egress.geom.EgressDoor;

/**
 * Sends the occupant out through one of the doors (no doors: any exit). It ends the behavior.
 */
public class GotoExits extends AGotoSet<EgressDoor>
{
	private static final long serialVersionUID = 1L;

	public GotoExits(Set<EgressDoor> doors)
	{
		super(doors);
	}

	@Override
	protected String getAnyName()
	{
		return Intl.intl("Goto Any Exit");
	}

	@Override
	public boolean isTerminal()
	{
		return true;
	}
}
