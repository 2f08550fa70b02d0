package merlin.mv.displays;

import java.awt.Color;

/**
 * Colours of drawn model objects.
 */
public final class MerlinDispProps
{
	private MerlinDispProps()
	{
	}

	/** c with the given opacity (0 clear, 1 opaque). */
	public static Color applyAlpha(Color c, float alpha)
	{
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(alpha * 255));
	}
}
