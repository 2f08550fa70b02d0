package merlin.data.egress.scripting.queues;

import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.IRestorable;

/**
 * An interface signaling that an object is a "queue element." Queue elements
 * include {@link QueuePath QueuePaths}, {@link QueueService QueueServices}, etc.
 *
 */
public interface IQueueElement extends IMerlinObj, ICompElement, IRestorable, Cloneable {

}
