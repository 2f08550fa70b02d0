package merlin.data.egress.geom;

import merlin.data.egress.IEgressObj;

/**
 * A navigable component of the model (a place occupants can be in or pass through).
 */
public interface IEgressComp extends IEgressObj
{
}
