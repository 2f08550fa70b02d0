package merlin.data.egress.scripting;

import java.util.Collection;

import merlin.data.egress.geom.IEgressComp;

/**
 * Where an action sends the occupant.
 */
public interface IDestination
{
	/** Why an occupant in source cannot get here, or null when it can. */
	IUnreachable getUnreachable(IEgressComp source);

	/** The components the occupant arrives in. */
	Collection<? extends IEgressComp> getExitComponents();
}
