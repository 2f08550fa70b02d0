/*
 * Holds only measurement regions, in a single flat list: its filter takes no other type, and it
 * takes no sub-groups.
 */
package merlin.data;

import java.util.function.Predicate;

import merlin.Intl;

import thunderheadeng.util.TypeFilter;

/**
 * The root of the measurement regions.
 */
public class MeasurementRegionComp extends Composite<MeasurementRegionObj>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Paste targets are checked with this filter, so only a MeasurementRegionObj can be pasted
	 * here.
	 */
	private static final Predicate<ICompElement> s_filter = new TypeFilter<>(MeasurementRegionObj.class);

	public MeasurementRegionComp()
	{
		super(Intl.intl("Measurement Regions"));
	}

	@Override
	public Predicate<ICompElement> getFilter()
	{
		return s_filter;
	}

	@Override
	public Composite<?> newGroup(String name)
	{
		// Returns null and canAddGroup is false, so no group can be created under this root.
		return null;
	}

	@Override
	public boolean canAddGroup()
	{
		return false;
	}
}
