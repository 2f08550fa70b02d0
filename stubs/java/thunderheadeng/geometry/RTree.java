// Stand-in for the maker's geometry library: a spatial index of boxed objects. This one keeps a
// list and searches it in full, which gives the same (exact) results as a tree.
package thunderheadeng.geometry;

import java.io.Serializable;
import java.util.Map;

import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.util.LinkedIdentityHashMap;

public class RTree<T> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Map<T, AABox> d_boxes = new LinkedIdentityHashMap<>();

	public void insert(AABox box, T obj)
	{
		d_boxes.put(obj, box);
	}

	public boolean remove(T obj)
	{
		return d_boxes.remove(obj) != null;
	}

	public void clear()
	{
		d_boxes.clear();
	}

	public boolean isEmpty()
	{
		return d_boxes.isEmpty();
	}

	/** The stored box of obj, or null when obj is not held. */
	public AABox getBounds(T obj)
	{
		return d_boxes.get(obj);
	}

	/** The box around everything held (invalid when empty). */
	public AABox getBounds()
	{
		AABox all = new AABox();
		for (AABox box : d_boxes.values())
			all.add(box);
		return all;
	}

	/** Marks every held object whose box the test does not find outside. */
	public void find(ITest<AABox> test, IResult<? super T> result)
	{
		for (Map.Entry<T, AABox> e : d_boxes.entrySet())
		{
			Containment ctmt = test.test(e.getValue());
			if (ctmt.positive)
				result.mark(e.getKey(), ctmt);
		}
	}
}
