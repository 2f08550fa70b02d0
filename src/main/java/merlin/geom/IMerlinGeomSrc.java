package merlin.geom;

import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.scene3d.geom.IDisplayableGeomSrc;

/**
 * A model object with geometry that can be drawn and edited.
 */
public interface IMerlinGeomSrc extends IDisplayableGeomSrc
{
	IGeomNode getGeom();

	void setGeom(IGeomNode geom);

	boolean isVisible();

	void setVisible(boolean visible);
}
