package merlin.data.egress.elevators;

import merlin.data.NamedElement;

/**
 * An elevator of the model, which goto actions can point at.
 */
public class Elevator extends NamedElement
{
	private static final long serialVersionUID = 1L;

	public Elevator(String name)
	{
		super(name);
	}
}
