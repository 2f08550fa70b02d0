package inferno.data2;

import inferno.geom.Cylinder;

import java.io.Serializable;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;

/**
 * An occupant's body: a vertical cylinder at its position, and the margin of personal space kept
 * around it.
 */
public class Occupant implements Serializable
{
	static final long serialVersionUID = 1;

	public long rseed;
	public Cylinder bodyShape;
	private final double d_personalSpace;

	public Occupant( long rseed, double radius, double height, double personalSpace )
	{
		this.rseed = rseed;
		this.bodyShape = new Cylinder( radius, height );
		d_personalSpace = personalSpace;
	}

	/**
	 * The box around the body where it stands now; see getBoundingBox( Point3d, boolean ).
	 */
	public AABox getBoundingBox( boolean withPersonalSpace )
	{
		return getBoundingBox( bodyShape.getBase(), withPersonalSpace );
	}

	/**
	 * A new box around the body standing at loc, grown on every side by the personal space when
	 * withPersonalSpace is set.
	 */
	public AABox getBoundingBox( Point3d loc, boolean withPersonalSpace )
	{
		double m = withPersonalSpace ? d_personalSpace : 0.0;
		double r = bodyShape.getEnclosingRadius() + m;
		AABox box = new AABox();
		box.set( loc.x - r, loc.y - r, loc.z - m, loc.x + r, loc.y + r, loc.z + bodyShape.getHeight() + m );
		return box;
	}
}
