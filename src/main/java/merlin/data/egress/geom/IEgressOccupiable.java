package merlin.data.egress.geom;

/**
 * A component occupants stand in: a room.
 */
public interface IEgressOccupiable extends IEgressComp
{
}
