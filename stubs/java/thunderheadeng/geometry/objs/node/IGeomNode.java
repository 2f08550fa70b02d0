// Stand-in for the maker's geometry library: a node of a geometry scene graph.
package thunderheadeng.geometry.objs.node;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.IGeom;

public interface IGeomNode
{
	/** This node with its children merged into its own geometry. */
	IGeomNode flatten();

	IGeom getLocalGeom();

	int getNumPrims(int kind);

	AABox getBounds();
}
