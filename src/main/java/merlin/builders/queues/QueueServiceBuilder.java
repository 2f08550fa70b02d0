/*
 * Holds a wait time and a location, room and normal, and on commit builds a queue service from
 * them. The base addToModel inserts the service after the selected element of the current queue,
 * or adds a new queue to the model first when none is selected. Only a room is needed for the
 * builder to be valid.
 */
package merlin.builders.queues;

import javax.vecmath.Vector3d;

import merlin.Intl;
import merlin.builders.AQueueElementBuilder;
import merlin.data.MerlinData;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.data.egress.scripting.queues.IQueueElement;
import merlin.data.egress.scripting.queues.QueueService;
import merlin.geom.Geometry;

import org.jscience.physics.units.SI;

import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;
import thunderheadeng.util.stat.IDistributedVal;

/**
 * Builds a queue service at a location on a room, with its service time.
 */
public class QueueServiceBuilder extends AQueueElementBuilder {
	public static final Object WAIT_CHANGED = "QueueServiceBuilder.WAIT_CHANGED";
	public static final Object DEST_CHANGED = "QueueServiceBuilder.DEST_CHANGED";

	/**
	 * Starts from the default value of the service's time property.
	 */
	@SuppressWarnings("unchecked")
	private IDistributedVal<UnitDouble> d_wait = QueueService.PROP_TIME.def;
	private UnitPoint3D d_loc = new UnitPoint3D(0.0, 0.0, 0.0, SI.METER);
	private IEgressOccupiable d_room;
	private Vector3d d_normal = GeomConstants.VEC3D_ZPOS;

	public QueueServiceBuilder(MerlinData md) {
		super(md);
	}

	public void setWaitTime(IDistributedVal<UnitDouble> wait) {
		// An equal value sends no event, and VALIDITY is not sent because the wait time has no
		// effect on isValid.
		if (wait.equals(d_wait) || !lock())
			return;
		d_wait = wait;
		firePropChanged(WAIT_CHANGED);
		release();
	}

	public IDistributedVal<UnitDouble> getWaitTime() {
		return d_wait;
	}

	/**
	 * The lock turns away a call made while events are being sent; pause makes DEST_CHANGED and
	 * VALIDITY go out once each, after all three fields are set.
	 */
	public void setDestination(UnitPoint3D loc, IEgressOccupiable room, Vector3d normal) {
		if (!lock())
			return;
		d_loc = loc;
		d_room = room;
		d_normal = normal;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}

	public UnitPoint3D getDestination() {
		return d_loc;
	}

	@Override
	public boolean isValid() {
		// No queue is needed, because the base creates one when none is selected.
		return d_room != null;
	}

	@Override
	protected IQueueElement create() {
		return new QueueService(Intl.intl("Service"), d_loc.getPoint3dValue(Geometry.LENGTH_UNIT), d_wait, d_room, d_normal);
	}

	/**
	 * Keeps the wait time and destination after a commit, so the next service can reuse them.
	 */
	@Override
	public void reset() {
	}
}
