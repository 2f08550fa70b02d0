// Stand-in for the maker's 3D scene library: a geometry with the props its primitives are drawn with.
package thunderheadeng.scene3d.geom;

import java.util.Collections;
import java.util.List;

import thunderheadeng.geometry.objs.EmptyGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;

public class DisplayGeom
{
	public static final DisplayGeom EMPTY =
		new DisplayGeom(GeomNodeUtil.newNode(EmptyGeom.INSTANCE), Collections.<IPrimProps>emptyList());

	public final IGeomNode node;
	public final List<IPrimProps> props;

	public DisplayGeom(IGeomNode node, List<IPrimProps> props)
	{
		this.node = node;
		this.props = props;
	}

	public DisplayGeom(IGeomNode node, PropsBuilder props)
	{
		this(node, props.finalizeProps());
	}
}
