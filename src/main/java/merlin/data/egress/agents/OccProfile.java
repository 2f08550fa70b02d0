/*
 * A named occupant profile that also hands out random seeds.
 */
package merlin.data.egress.agents;

import java.util.Random;

import merlin.data.NamedElement;

/**
 * An occupant profile.
 */
public class OccProfile extends NamedElement
{
	private static final long serialVersionUID = 1L;

	/**
	 * One generator is shared by every profile; newSeed is synchronized, so concurrent callers
	 * draw from it in turn.
	 */
	private static final Random s_seeds = new Random();

	public OccProfile(String name)
	{
		super(name);
	}

	/** A fresh random seed. */
	public static synchronized long newSeed()
	{
		return s_seeds.nextLong();
	}
}
