package inferno.data2;

import inferno.sim.NavMesh;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * A point on the navigation mesh and the triangle it lies on. The point is kept by reference:
 * queues compare path points by identity.
 */
public class TriPoint implements Serializable
{
	static final long serialVersionUID = 1;

	public NavMesh.Tri tri;
	public Point3d p;

	public TriPoint( NavMesh.Tri tri, Point3d p )
	{
		this.tri = tri;
		this.p = p;
	}

	/**
	 * True when the other point lies within tol of this one.
	 */
	public boolean tolEquals( TriPoint other, double tol )
	{
		return p.distance( other.p ) <= tol;
	}

	@Override
	public String toString()
	{
		return p.toString();
	}
}
