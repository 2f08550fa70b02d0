// Stand-in for the maker's geometry library: a box used as a search test over an RTree.
package thunderheadeng.geometry;

public class Box3d extends AABox
{
	private static final long serialVersionUID = 1L;

	public Box3d(AABox box)
	{
		super(box.getMin(), box.getMax());
	}
}
