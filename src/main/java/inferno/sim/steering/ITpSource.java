// Stand-in for the simulator's steering: only what the queues use, see LocallyQuickest.
package inferno.sim.steering;

import inferno.data2.TriPoint;

/**
 * A source of target points.
 */
public interface ITpSource
{
	TriPoint getTriPoint();

	/**
	 * Always the same point.
	 */
	class ConstTpSource implements ITpSource
	{
		private final TriPoint d_tp;

		public ConstTpSource( TriPoint tp )
		{
			d_tp = tp;
		}

		@Override
		public TriPoint getTriPoint()
		{
			return d_tp;
		}
	}
}
