package merlin.builders.queues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Vector3d;

import merlin.Intl;
import merlin.builders.AQueueElementBuilder;
import merlin.data.MerlinData;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.data.egress.scripting.queues.IQueueElement;
import merlin.data.egress.scripting.queues.QueuePath;
import merlin.data.egress.scripting.queues.QueuePathNode;
import merlin.geom.Geometry;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitPoint3D;

/**
 * Builds a queue path from the locations entered one after another. The path runs from its entry
 * to its exit: in the drawn order when drawing from the entry, reversed when drawing from the exit.
 */
public class QueuePathBuilder extends AQueueElementBuilder {
	public static final Object DIRECTION_CHANGED = "QueuePathBuilder.DIRECTION_CHANGED";
	public static final Object TEMP_LOC_CHANGED = "QueuePathBuilder.TEMP_LOC_CHANGED";

	public static enum DRAW_DIRECTION {
		FROM_HEAD, FROM_TAIL;
	}

	private DRAW_DIRECTION d_direction = DRAW_DIRECTION.FROM_HEAD;
	private UnitPoint3D d_tempLoc = new UnitPoint3D(0.0, 0.0, 0.0, SI.METER);
	/** The nodes in the order they were drawn. */
	private final List<QueuePathNode> d_nodes = new ArrayList<>();

	public QueuePathBuilder(MerlinData md) {
		super(md);
	}

	public void setDrawDirection(DRAW_DIRECTION dir) {
		if (dir == d_direction || !lock())
			return;
		d_direction = dir;
		firePropChanged(DIRECTION_CHANGED);
		release();
	}

	public DRAW_DIRECTION getDrawDirection() {
		return d_direction;
	}

	/** Adds the location as the next point of the path. */
	public void setTempLocation(UnitPoint3D loc, IEgressOccupiable room, Vector3d normal) {
		if (!lock())
			return;
		d_tempLoc = loc;
		d_nodes.add(new QueuePathNode(Intl.intl("Node"), loc.getPoint3dValue(Geometry.LENGTH_UNIT), room, normal));
		pause();
		firePropChanged(TEMP_LOC_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}

	public UnitPoint3D getTempLocation() {
		return d_tempLoc;
	}

	@Override
	public boolean isValid() {
		return d_nodes.size() >= 2;
	}

	@Override
	protected IQueueElement create() {
		List<QueuePathNode> nodes = new ArrayList<>(d_nodes);
		if (d_direction == DRAW_DIRECTION.FROM_TAIL)
			Collections.reverse(nodes);
		QueuePath path = new QueuePath(Intl.intl("Path"));
		for (QueuePathNode n : nodes)
			path.add(n);
		return path;
	}

	@Override
	public void reset() {
		d_nodes.clear();
	}
}
