/*
 * The root of the saved views, named through Intl.intl("Views"), with its filter built from
 * Camera.class. newGroup gives null and canAddGroup gives false, so it takes no folders.
 */
package merlin.data.camera;

import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.Composite;
import merlin.data.ICompElement;

import thunderheadeng.util.TypeFilter;

/**
 * The root of the saved views.
 */
public class CameraList extends Composite<Camera>
{
	private static final long serialVersionUID = 1L;

	private static final Predicate<ICompElement> s_filter = new TypeFilter<>(Camera.class);

	public CameraList()
	{
		super(Intl.intl("Views"));
	}

	@Override
	public Predicate<ICompElement> getFilter()
	{
		return s_filter;
	}

	@Override
	public Composite<?> newGroup(String name)
	{
		return null;
	}

	@Override
	public boolean canAddGroup()
	{
		return false;
	}
}
