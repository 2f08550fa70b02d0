package merlin.builders;

import merlin.Intl;
import merlin.data.MerlinData;
import merlin.data.egress.scripting.queues.IQueueElement;
import merlin.data.egress.scripting.queues.QueueObject;

/**
 * Builds an element of a queue and adds it to the current queue, after the selected element.
 */
public abstract class AQueueElementBuilder extends ABuilder {
	public static final Object QUEUE_CHANGED = "AQueueElementBuilder.QUEUE_CHANGED";

	/** The queue that commit adds to the model when no queue is selected. */
	private QueueObject d_newQueue;

	protected AQueueElementBuilder(MerlinData md) {
		super(md);
		observeSelection(QUEUE_CHANGED);
	}

	protected abstract IQueueElement create();

	/** The selected queue, or the one holding the selected element; else a new queue. */
	public QueueObject getCurrentQueue() {
		QueueObject q = selectedAncestor(QueueObject.class);
		if (q != null)
			return q;
		if (d_newQueue == null)
			d_newQueue = new QueueObject(Intl.intl("Queue"));
		return d_newQueue;
	}

	/** The selected element of the current queue (a selected path's node gives its path), or null. */
	public IQueueElement getInsertAfterElem() {
		QueueObject q = selectedAncestor(QueueObject.class);
		return q == null ? null : selectedChildOf(q, IQueueElement.class);
	}

	@Override
	protected void addToModel() {
		QueueObject q = getCurrentQueue();
		IQueueElement after = getInsertAfterElem();
		if (q == d_newQueue) {
			d_md.getQueues().add(q);
			d_newQueue = null;
		}
		IQueueElement elem = create();
		q.addAfter(after, elem);
		select(elem);
	}
}
