package merlin.data;

import merlin.geom.IMerlinGeomSrc;

import thunderheadeng.geometry.objs.EmptyGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;

/**
 * A composite that can be shown or hidden. It has no geometry of its own: its members draw
 * themselves.
 */
public abstract class GeomComposite<T extends ICompElement> extends Composite<T> implements IMerlinGeomSrc
{
	private static final long serialVersionUID = 1L;

	private boolean d_visible = true;

	protected GeomComposite(String name)
	{
		super(name);
	}

	@Override
	public boolean isVisible()
	{
		return d_visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible != d_visible)
		{
			d_visible = visible;
			changedEvt(MerlinData.VISIBILITY);
		}
	}

	@Override
	public IGeomNode getGeom()
	{
		return GeomNodeUtil.newNode(EmptyGeom.INSTANCE);
	}

	@Override
	public void setGeom(IGeomNode geom)
	{
		// nothing of its own to set
	}

	@Override
	public DisplayGeom getDisplayGeom(IDisplayProps props)
	{
		return DisplayGeom.EMPTY;
	}
}
