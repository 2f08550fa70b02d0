/*
 * Builds the editor for a queue service point with four sections: queue/predecessor info, a
 * location picker, a service-time curve and create/cancel buttons. The outer panel reacts to
 * wait-time changes and copies the curve between its editor and the builder. The inner location
 * panel reacts to destination changes and snaps the typed point onto geometry below it before
 * storing room, point and normal as the destination.
 */
package merlin.mv.gui.queues;

import java.awt.GridBagConstraints;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.builders.queues.QueueServiceBuilder;
import merlin.data.MerlinData;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.geom.GeomUtil;
import merlin.geom.Geometry;
import merlin.gui.APropEditPanel;
import merlin.gui.stat.CompactCurvePnl;
import merlin.mv.gui.LocationPanel;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.units.UnitPoint3D;

public class NewQueueServicePnl extends APropEditPanel<QueueServiceBuilder> {
	private final CompactCurvePnl d_waitEditor;

	public NewQueueServicePnl() {
		super(QueueServiceBuilder.WAIT_CHANGED);

		d_waitEditor = new CompactCurvePnl(Intl.intl("Service Time:"), 1);
		// The default listener forwards edits in the curve editor, which carries its own "Service
		// Time:" title, to the builder as wait-time changes.
		addDefaultListener(d_waitEditor);

		guiPanel locPnl = new guiPanel();
		GridBagHelper gbh = new GridBagHelper(locPnl);
		gbh.addRow(Intl.intl("Location:"), new ServiceLocationPanel());

		guiPanel waitPnl = new guiPanel();
		gbh = new GridBagHelper(waitPnl);
		// Weight 1.0 with fill NONE lets the cell take extra width while the curve editor keeps
		// its preferred size.
		gbh.addRow(Intl.intl("Service Time:"), d_waitEditor, 1.0, GridBagConstraints.NONE);

		addSection(new NewQueueElemPnl<QueueServiceBuilder>());
		addSeparator();

		addSection(locPnl);
		addSeparator();

		addSection(waitPnl);
		addSeparator();

		addSection(new QueueElemCreatePnl<QueueServiceBuilder>());
	}

	@Override
	protected void updateFromProps(QueueServiceBuilder props) {
		d_waitEditor.setValue(props.getWaitTime());
	}

	@Override
	protected void updateToProps(QueueServiceBuilder props) {
		props.setWaitTime(d_waitEditor.getValue());
	}

	private static class ServiceLocationPanel extends LocationPanel<QueueServiceBuilder> {
		public ServiceLocationPanel() {
			super(1, QueueServiceBuilder.DEST_CHANGED);
		}

		@Override
		protected void updateToProps(QueueServiceBuilder props) {
			MerlinData md = MerlinApp.getApp().getData();
			md.beginRead();
			try {
				UnitPoint3D specPoint = getValue();
				Point3d p1 = specPoint.getPoint3dValue(Geometry.LENGTH_UNIT);
				// Raising the start 1e-06 and ending 1e-06 under the model's minimum Z keeps a
				// point on a floor inside the downward probe.
				p1.z += 1e-06;
				AABox modelBounds = MerlinApp.getApp().getData().geomLocation.getBounds();
				Point3d p2 = new Point3d(p1.x, p1.y, modelBounds.getMinZ() - 1e-06);

				GeomUtil.FindResult findResult = GeomUtil.findRoom(MerlinApp.getApp().getData(), p1, p2, 1);
				IEgressOccupiable room = (findResult != null ? findResult.room : null);

				// If no room is found, the normal defaults to +Z and the typed point is kept, with
				// a null room.
				Vector3d norm = (findResult != null ? findResult.faceNormal : GeomConstants.VEC3D_ZPOS);
				UnitPoint3D p = (findResult != null ? new UnitPoint3D(findResult.p, Geometry.LENGTH_UNIT) : specPoint);

				props.setDestination(p, room, norm);
			} finally {
				md.endRead();
			}
		}

		@Override
		protected void updateFromProps(QueueServiceBuilder props) {
			setValue(props.getDestination());
		}
	}

}
