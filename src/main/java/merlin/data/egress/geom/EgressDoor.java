package merlin.data.egress.geom;

import merlin.data.NamedElement;

/**
 * A door of the model; the exits that goto actions point at.
 */
public class EgressDoor extends NamedElement
{
	private static final long serialVersionUID = 1L;

	public EgressDoor(String name)
	{
		super(name);
	}
}
