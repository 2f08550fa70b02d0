package inferno.geom;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * A vertical cylinder standing on its base point.
 */
public class Cylinder implements Serializable
{
	static final long serialVersionUID = 1;

	private final Point3d d_base = new Point3d();
	private final double d_radius;
	private final double d_height;

	public Cylinder( double radius, double height )
	{
		d_radius = radius;
		d_height = height;
	}

	/** The centre of the bottom face. */
	public Point3d getBase()
	{
		return d_base;
	}

	public double getEnclosingRadius()
	{
		return d_radius;
	}

	public double getHeight()
	{
		return d_height;
	}
}
