/*
 * Builds the editor for a goto action aimed at a point in the model, with behavior, location,
 * arrival-radius and create sections. The outer panel copies the arrival radius between its field
 * and the builder and reacts to radius changes. The inner location panel reacts to destination
 * changes. When it writes, it snaps the typed point onto geometry found below it and hands the
 * builder the room, the surface normal and the point.
 */
package merlin.mv.gui.behaviors;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.builders.GotoActionBuilder;
import merlin.data.MerlinData;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.geom.GeomUtil;
import merlin.geom.Geometry;
import merlin.gui.APropEditPanel;
import merlin.gui.MerlinUDF;
import merlin.mv.gui.LocationPanel;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.units.UnitPoint3D;

public class NewGotoWaypointPnl extends APropEditPanel<GotoActionBuilder> {
	private final MerlinUDF d_radiusFld;

	public NewGotoWaypointPnl() {
		super(GotoActionBuilder.ARRIVE_RADIUS_CHANGED);

		// The radius field starts at 0 until the builder's value is loaded through
		// updateFromProps.
		d_radiusFld = initValueField(new MerlinUDF(0));
		d_radiusFld.setColumns(8);

		guiPanel waypointLocPnl = new guiPanel();
		GridBagHelper gb = new GridBagHelper(waypointLocPnl);
		gb.addRow(Intl.intl("Location:"), new WaypointLocPanel());

		guiPanel waypointArrivePnl = new guiPanel();
		gb = new GridBagHelper(waypointArrivePnl);
		gb.addRow(Intl.intl("Arrival Radius:"), d_radiusFld);

		addSection(new BehaviorPnl<GotoActionBuilder>());
		addSeparator();

		addSection(waypointLocPnl);
		addSeparator();

		addSection(waypointArrivePnl);
		addSeparator();

		addSection(new ActionCreatePnl<GotoActionBuilder>());
	}

	@Override
	protected void updateFromProps(GotoActionBuilder props) {
		d_radiusFld.setValue(props.getArriveRadius());
	}

	@Override
	protected void updateToProps(GotoActionBuilder props) {
		props.setArriveRadius(d_radiusFld.getValue());
	}

	private class WaypointLocPanel extends LocationPanel<GotoActionBuilder> {
		public WaypointLocPanel() {
			super(1, GotoActionBuilder.DEST_CHANGED);
		}

		@Override
		protected void updateToProps(GotoActionBuilder props) {
			MerlinData md = MerlinApp.getApp().getData();
			// Model geometry is searched inside a read section, and finally ends that section even
			// if the search throws.
			md.beginRead();
			try {

				UnitPoint3D specPoint = getValue();
				Point3d p1 = specPoint.getPoint3dValue(Geometry.LENGTH_UNIT);
				// Lifting the start by 1e-06 keeps a point lying exactly on a floor inside the
				// probe segment. The end sits 1e-06 below the model's minimum Z, so the segment
				// covers everything beneath the point.
				p1.z += 1e-06;
				AABox modelBounds = MerlinApp.getApp().getData().geomLocation.getBounds();
				Point3d p2 = new Point3d(p1.x, p1.y, modelBounds.getMinZ() - 1e-06);

				GeomUtil.FindResult findResult = GeomUtil.findRoom(MerlinApp.getApp().getData(), p1, p2, 1);
				// If findRoom returns null, room is null, the normal falls back to +Z and the
				// typed point is kept unsnapped, so the builder still receives a destination.
				IEgressOccupiable room = (findResult != null ? findResult.room : null);
				Vector3d norm = (findResult != null ? findResult.faceNormal : GeomConstants.VEC3D_ZPOS);
				UnitPoint3D p = (findResult != null ? new UnitPoint3D(findResult.p, Geometry.LENGTH_UNIT) : specPoint);
				props.setWaypointDest(room, norm, p);

			} finally {
				md.endRead();
			}
		}

		@Override
		protected void updateFromProps(GotoActionBuilder props) {
			setValue(props.getDestLoc());
		}
	}

}
