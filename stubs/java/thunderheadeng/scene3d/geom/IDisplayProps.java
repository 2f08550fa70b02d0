// Stand-in for the maker's 3D scene library: the options a view draws with.
package thunderheadeng.scene3d.geom;

public interface IDisplayProps
{
}
