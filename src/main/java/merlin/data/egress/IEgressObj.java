package merlin.data.egress;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import javax.vecmath.Point3d;

import merlin.data.IMerlinObj;
import merlin.geom.IMerlinGeomSrc;

/**
 * A model object that takes part in the navigation topology: it connects to other egress objects
 * (rooms above all) and gives the points that path finding goes through.
 */
public interface IEgressObj extends IMerlinObj, IMerlinGeomSrc
{
	/** The types this object may connect to. */
	Class<? extends IEgressObj>[] getTopoTypes();

	Collection<? extends IEgressObj> getConnections();

	/** Whether the object can take one more connection of the type. */
	boolean hasOpenSpots(Class<? extends IEgressObj> type);

	void connectTo(IEgressObj conn);

	void disconnectFrom(IEgressObj conn);

	/**
	 * Links are transient: a model file carries them here, after all the objects and in model
	 * order.
	 */
	void writeTopology(ObjectOutputStream oos) throws IOException;

	void readTopology(ObjectInputStream ois) throws IOException, ClassNotFoundException;

	/** Links the object anew to the geometry where it lies; the model calls this on TOPOLOGY. */
	boolean updateTopo();

	Point3d astarGetTestPoint();

	Point3d astarProject(IEgressObj obj, Point3d p);

	Point3d astarGetSharedPt(IEgressObj adj);
}
