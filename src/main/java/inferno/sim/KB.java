package inferno.sim;

import java.io.Serializable;

/**
 * The simulation's state that its parts share: the navigation mesh and the clock.
 */
public class KB implements Serializable
{
	static final long serialVersionUID = 1;

	private final NavMesh d_mesh;
	private double d_time = 0.0;

	public KB( NavMesh mesh )
	{
		d_mesh = mesh;
	}

	public NavMesh getMesh()
	{
		return d_mesh;
	}

	public double getCurrentSimTime()
	{
		return d_time;
	}

	public void setCurrentSimTime( double t )
	{
		d_time = t;
	}
}
