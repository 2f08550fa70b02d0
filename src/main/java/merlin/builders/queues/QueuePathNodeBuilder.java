/*
 * Holds a location, room and normal that setDestination replaces, and on commit inserts a new
 * queue path node into the path that is selected or holds the selected node. The node goes after
 * the selected node, or at the end of the path when none is selected. Unlike its base, it never
 * creates a queue: without a current path, isValid is false and commit stops before addToModel.
 */
package merlin.builders.queues;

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

import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.units.UnitPoint3D;

/**
 * Builds a node of the selected queue path, inserted after the selected node.
 */
public class QueuePathNodeBuilder extends AQueueElementBuilder {
	public static final Object DEST_CHANGED = "QueuePathNodeBuilder.DEST_CHANGED";

	private UnitPoint3D d_loc = new UnitPoint3D(0.0, 0.0, 0.0, SI.METER);
	private IEgressOccupiable d_room;
	private Vector3d d_normal = GeomConstants.VEC3D_ZPOS;

	public QueuePathNodeBuilder(MerlinData md) {
		super(md);
	}

	/**
	 * The lock turns away a call made while this builder is sending its events; pause holds
	 * DEST_CHANGED and VALIDITY until resume, which sends each of them once.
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

	/** The selected path, or the one holding the selected node, or null. */
	public QueuePath getCurrentPath() {
		return selectedAncestor(QueuePath.class);
	}

	/** The selected node of the current path, or null. */
	@Override
	public IQueueElement getInsertAfterElem() {
		// When no node of the current path is selected this is null, and addAfter then appends the
		// node at the end of the path.
		QueuePath path = getCurrentPath();
		return path == null ? null : selectedChildOf(path, QueuePathNode.class);
	}

	@Override
	public boolean isValid() {
		// Both are needed, because addToModel calls addAfter on the current path and has no queue
		// to fall back on.
		return d_room != null && getCurrentPath() != null;
	}

	@Override
	protected IQueueElement create() {
		return new QueuePathNode(Intl.intl("Node"), d_loc.getPoint3dValue(Geometry.LENGTH_UNIT), d_room, d_normal);
	}

	@Override
	protected void addToModel() {
		// Overrides the base so no new queue is added to the model; the node only ever joins an
		// existing path.
		QueuePath path = getCurrentPath();
		IQueueElement node = create();
		path.addAfter(getInsertAfterElem(), node);
		select(node);
	}

	/**
	 * Keeps the destination after a commit, so the next node starts from the same location, room
	 * and normal.
	 */
	@Override
	public void reset() {
	}
}
