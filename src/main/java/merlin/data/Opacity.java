/*
 * An immutable, serializable opacity that holds the one float value given when it is built.
 */
package merlin.data;

import java.io.Serializable;

public class Opacity implements IOpacity, Serializable
{
	private static final long serialVersionUID = 1L;

	private final float d_value;

	public Opacity(float value)
	{
		d_value = value;
	}

	@Override
	public float getValue()
	{
		return d_value;
	}
}
