// Stand-in for the maker's 3D scene library: an object that can be drawn.
package thunderheadeng.scene3d.geom;

public interface IDisplayableGeomSrc
{
	DisplayGeom getDisplayGeom(IDisplayProps props);
}
