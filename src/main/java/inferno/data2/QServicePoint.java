/*
 * Holds an occupant at a service spot for a randomly drawn time, then asks the parent to discharge
 * it. arriveOccupant starts the wait and draws its length. update advances the timer and, once it
 * reaches the wait, retries discharge on every call until the parent agrees.
 */
package inferno.data2;

import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.Random;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.stat.IDistributedVal;

public class QServicePoint implements Serializable
{
	static final long serialVersionUID = 1;

	protected QSubUnit d_parent;

	private long d_rseed = 0;

	public OccAgent d_curOcc;
	public TriPoint d_location;
	public boolean d_ready = true;

	boolean			d_serviceWaiting	= false;
	private IDistributedVal<UnitDouble>	d_waitTimeDist;
	private double	d_waitTime			= 4.0;
	private double	d_timer				= 0.0;

	public QServicePoint( TriPoint loc, IDistributedVal<UnitDouble> dist )
	{
		d_location = loc;
		d_waitTimeDist = dist;
	}

	public void setRSeed( Long rseed ){
		d_rseed = rseed;
	}

	public void setDistTime( IDistributedVal<UnitDouble> waitTimeDist )
	{
		d_waitTimeDist = waitTimeDist;
	}

	private void dischargeOccupant()
	{
		if( d_parent.tryDischargeOccupant( d_curOcc ) )
		{
			d_timer = 0;
			d_serviceWaiting = false;
			d_ready = true;
			d_curOcc = null;
		}
	}

	public void arriveOccupant( KB kb, Occupant occ )
	{
		d_serviceWaiting = true;
		// The seed mixes the occupant's seed, this point's seed and the truncated sim time, so the
		// same inputs repeat the same draw.
		long seed = occ.rseed ^ d_rseed ^ (long)kb.getCurrentSimTime();
		Random rnd = new Random( seed ); // note: construction cost!
		d_waitTime = d_waitTimeDist.getValue( rnd ).getRawValue();
	}

	public TriPoint getLocation()
	{
		return d_location;
	}

	public void update( KB kb, double dt )
	{
		if( d_serviceWaiting )
		{
			// Example: a wait of 4 with dt 1 adds time on four calls and tries discharge from the
			// fifth.
			if( d_timer < d_waitTime )
			{
				d_timer += dt;
			}
			else
			{
				dischargeOccupant();
			}
		}
	}

	public IDistributedVal<?> getServiceTimeDistribution(){
		return d_waitTimeDist;
	}

	protected IDistributedVal<UnitDouble> getWaitTimeDist(){
		return d_waitTimeDist;
	}
}
