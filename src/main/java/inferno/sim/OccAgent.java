package inferno.sim;

import inferno.data2.Occupant;
import inferno.data2.TriPoint;
import inferno.geom.Cylinder;

import java.io.Serializable;
import java.util.Optional;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * An occupant moving through the simulation: its body, where it is and how fast it moves.
 */
public class OccAgent implements Serializable
{
	static final long serialVersionUID = 1;

	private final Occupant d_occ;
	private TriPoint d_loc;
	private final Vector3d d_vel = new Vector3d();
	private double d_socialDistance = 0.0;
	OccGroup d_group;

	public OccAgent( Occupant occ, TriPoint loc )
	{
		d_occ = occ;
		moveTo( loc, new Vector3d() );
	}

	/**
	 * Puts the agent (and its body) at loc, moving with vel.
	 */
	public void moveTo( TriPoint loc, Vector3d vel )
	{
		d_loc = loc;
		d_vel.set( vel );
		d_occ.bodyShape.getBase().set( loc.p );
	}

	public Occupant getOcc()
	{
		return d_occ;
	}

	public TriPoint getLoc()
	{
		return d_loc;
	}

	public Point3d getPos()
	{
		return d_loc.p;
	}

	public Vector3d getVel()
	{
		return d_vel;
	}

	public Cylinder getCollisionShape()
	{
		return d_occ.bodyShape;
	}

	/**
	 * Keeps dist to others in queues; 0 turns social distancing off.
	 */
	public void setSocialDistance( double dist )
	{
		d_socialDistance = dist;
	}

	public boolean isSocialDistancingEnabled()
	{
		return d_socialDistance > 0.0;
	}

	public double getSocialDistance()
	{
		return d_socialDistance;
	}

	public Optional<OccGroup> getGroup()
	{
		return Optional.ofNullable( d_group );
	}
}
