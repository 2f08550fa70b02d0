/*
 * Builds the editor for a queue path with four sections: queue/predecessor info, a temporary
 * location picker, a draw-direction choice and create/cancel buttons. The location panel reacts to
 * temporary-location changes and snaps the typed point onto geometry below it before storing it as
 * the builder's temp location. The direction panel reacts to direction changes and maps its two
 * radio buttons to FROM_HEAD or FROM_TAIL in both directions.
 */
package merlin.mv.gui.queues;

import javax.swing.AbstractButton;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.builders.queues.QueuePathBuilder;
import merlin.data.MerlinData;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.geom.GeomUtil;
import merlin.geom.Geometry;
import merlin.gui.APropEditPanel;
import merlin.mv.gui.LocationPanel;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.units.UnitPoint3D;

public class NewQueuePathPnl extends APropEditPanel<QueuePathBuilder> {

	public NewQueuePathPnl() {
		super();

		guiPanel locPnl = new guiPanel();
		GridBagHelper gbh = new GridBagHelper(locPnl);
		// The location panel is added without a label row, unlike the node and service editors.
		gbh.addRow(new NodeLocationPanel());

		guiPanel newElemPnl = new guiPanel();
		gbh = new GridBagHelper(newElemPnl);
		gbh.addRow(new NewQueueElemPnl<QueuePathBuilder>());

		guiPanel dirPnl = new guiPanel();
		gbh = new GridBagHelper(dirPnl);
		gbh.addRow(new PathDirectionPanel());

		addSection(new NewQueueElemPnl<QueuePathBuilder>());
		addSeparator();

		addSection(locPnl);
		addSeparator();

		addSection(dirPnl);
		addSeparator();

		addSection(new QueueElemCreatePnl<QueuePathBuilder>());
	}

	/**
	 * Both radio buttons use the default listener, so toggling either one pushes a direction to
	 * the builder.
	 */
	private static class PathDirectionPanel extends APropEditPanel<QueuePathBuilder> {
		private guiRadioButton d_fromHeadBtn;
		private guiRadioButton d_fromTailBtn;

		public PathDirectionPanel() {
			super(QueuePathBuilder.DIRECTION_CHANGED);

			d_fromHeadBtn = new guiRadioButton(Intl.intl("Draw from Path Entry"));
			addDefaultListener(d_fromHeadBtn);

			d_fromTailBtn = new guiRadioButton(Intl.intl("Draw from Path Exit"));
			addDefaultListener(d_fromTailBtn);

			// The group makes the two buttons mutually exclusive, and head is preselected before
			// the builder's value is loaded.
			new guiButtonGroup(new AbstractButton[] {d_fromHeadBtn, d_fromTailBtn});
			d_fromHeadBtn.setSelected(true);

			GridBagHelper gbh = new GridBagHelper(this, false);
			gbh.d_rowSpace = 6;
			gbh.addRow(d_fromHeadBtn);
			gbh.addRow(d_fromTailBtn);
		}

		@Override
		protected void updateToProps(QueuePathBuilder props) {
			MerlinData md = MerlinApp.getApp().getData();
			md.beginRead();
			try {
				// Any state other than the entry button selected maps to FROM_TAIL.
				QueuePathBuilder.DRAW_DIRECTION dir = (d_fromHeadBtn.isSelected()
						? QueuePathBuilder.DRAW_DIRECTION.FROM_HEAD : QueuePathBuilder.DRAW_DIRECTION.FROM_TAIL);
				props.setDrawDirection(dir);
			} finally {
				md.endRead();
			}
		}

		@Override
		protected void updateFromProps(QueuePathBuilder props) {
			// Both buttons are set explicitly so the group ends in the state the builder holds.
			// Any direction other than FROM_HEAD selects the exit button.
			boolean fromHead = props.getDrawDirection().equals(QueuePathBuilder.DRAW_DIRECTION.FROM_HEAD);
			d_fromHeadBtn.setSelected(fromHead);
			d_fromTailBtn.setSelected(!fromHead);
		}
	}

	private static class NodeLocationPanel extends LocationPanel<QueuePathBuilder> {
		public NodeLocationPanel() {
			// The change key is TEMP_LOC_CHANGED, so this panel writes the builder's temporary
			// location rather than a destination.
			super(1, QueuePathBuilder.TEMP_LOC_CHANGED);
		}

		@Override
		protected void updateToProps(QueuePathBuilder props) {
			MerlinData md = MerlinApp.getApp().getData();
			md.beginRead();
			try {
				UnitPoint3D specPoint = getValue();
				Point3d p1 = specPoint.getPoint3dValue(Geometry.LENGTH_UNIT);
				// The probe runs from 1e-06 above the typed point to 1e-06 below the model's
				// minimum Z, so a point exactly on a floor still lies inside the probe.
				p1.z += 1e-06;
				AABox modelBounds = MerlinApp.getApp().getData().geomLocation.getBounds();
				Point3d p2 = new Point3d(p1.x, p1.y, modelBounds.getMinZ() - 1e-06);

				GeomUtil.FindResult findResult = GeomUtil.findRoom(MerlinApp.getApp().getData(), p1, p2, 1);
				IEgressOccupiable room = (findResult != null ? findResult.room : null);

				// With no hit, the unsnapped typed point is stored with a null room and a +Z
				// normal.
				UnitPoint3D p = (findResult != null ? new UnitPoint3D(findResult.p, Geometry.LENGTH_UNIT) : specPoint);
				Vector3d norm = (findResult != null ? findResult.faceNormal : GeomConstants.VEC3D_ZPOS);

				props.setTempLocation(p, room, norm);
			} finally {
				md.endRead();
			}
		}

		@Override
		protected void updateFromProps(QueuePathBuilder props) {
			setValue(props.getTempLocation());
		}
	}
}
