package merlin.data.egress.agents;

import merlin.data.NamedElement;

/**
 * An occupant in the model.
 */
public class EgressAgent extends NamedElement
{
	private static final long serialVersionUID = 1L;

	public EgressAgent(String name)
	{
		super(name);
	}
}
