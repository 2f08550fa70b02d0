/*
 * Builds the editor for a queue path node: queue/predecessor info, a location picker and
 * create/cancel buttons. The location panel reacts to destination changes. On write it probes
 * downward from the typed point, records the room found there, and snaps the point and surface
 * normal to the hit. On read it shows the builder's stored destination.
 */
package merlin.mv.gui.queues;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.builders.queues.QueuePathNodeBuilder;
import merlin.data.MerlinData;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.geom.GeomUtil;
import merlin.geom.Geometry;
import merlin.gui.APropEditPanel;
import merlin.mv.gui.LocationPanel;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.units.UnitPoint3D;

public class NewQueuePathNodePnl extends APropEditPanel<QueuePathNodeBuilder> {
	public NewQueuePathNodePnl() {
		super();

		guiPanel locPnl = new guiPanel();
		GridBagHelper gbh = new GridBagHelper(locPnl);
		// The location panel sits in its own grid so it gets a "Location:" label, then goes in as
		// a section.
		gbh.addRow(Intl.intl("Location:"), new NodeLocationPanel());

		addSection(new NewQueueElemPnl<QueuePathNodeBuilder>());
		addSeparator();

		addSection(locPnl);
		addSeparator();

		addSection(new QueueElemCreatePnl<QueuePathNodeBuilder>());
	}

	private static class NodeLocationPanel extends LocationPanel<QueuePathNodeBuilder> {
		public NodeLocationPanel() {
			super(1, QueuePathNodeBuilder.DEST_CHANGED);
		}

		@Override
		protected void updateToProps(QueuePathNodeBuilder props) {
			MerlinData md = MerlinApp.getApp().getData();
			// The geometry search below runs inside a read section on the model data, closed in
			// finally.
			md.beginRead();
			try {
				UnitPoint3D specPoint = getValue();
				Point3d p1 = specPoint.getPoint3dValue(Geometry.LENGTH_UNIT);
				// The start is nudged 1e-06 up and the end placed 1e-06 below the model's lowest
				// Z. A point resting on a floor is then still inside the vertical probe, and the
				// probe reaches below all geometry.
				p1.z += 1e-06;
				AABox modelBounds = MerlinApp.getApp().getData().geomLocation.getBounds();
				Point3d p2 = new Point3d(p1.x, p1.y, modelBounds.getMinZ() - 1e-06);

				GeomUtil.FindResult findResult = GeomUtil.findRoom(MerlinApp.getApp().getData(), p1, p2, 1);
				IEgressOccupiable room = (findResult != null ? findResult.room : null);

				// When nothing is found, the typed point is used unchanged with a null room and a
				// +Z normal.
				UnitPoint3D p = (findResult != null ? new UnitPoint3D(findResult.p, Geometry.LENGTH_UNIT) : specPoint);
				Vector3d norm = (findResult != null ? findResult.faceNormal : GeomConstants.VEC3D_ZPOS);

				props.setDestination(p, room, norm);
			} finally {
				md.endRead();
			}
		}

		@Override
		protected void updateFromProps(QueuePathNodeBuilder props) {
			setValue(props.getDestination());
		}
	}

}
