// Stand-in for the simulator's steering: only what the queues use, see LocallyQuickest.
package inferno.sim.steering.locallyquickest;

import inferno.data2.TriPoint;
import inferno.sim.steering.ITpSource;

/**
 * A target that is one point.
 */
public class PointTarget
{
	private final ITpSource d_source;

	public PointTarget( ITpSource source )
	{
		d_source = source;
	}

	public TriPoint getPoint()
	{
		return d_source.getTriPoint();
	}
}
