// Stand-in for the maker's geometry library: how a box lies against a search test.
package thunderheadeng.geometry.search;

public enum Containment
{
	INSIDE(true), INTERSECTS(true), OUTSIDE(false);

	/** Whether the tested object is at least partly inside. */
	public final boolean positive;

	Containment(boolean positive)
	{
		this.positive = positive;
	}
}
