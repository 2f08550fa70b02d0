// Stand-in for the simulator's steering: only what the queues use, see LocallyQuickest. The
// straight-line stand-in estimates no time, so the estimates carry nothing.
package inferno.sim.steering.locallyquickest;

/**
 * How a planner weighs local delays.
 */
public interface LocalTimeEstimate
{
	/**
	 * Weighs delays by queue sizes.
	 */
	class QueueSizes implements LocalTimeEstimate
	{
	}
}
