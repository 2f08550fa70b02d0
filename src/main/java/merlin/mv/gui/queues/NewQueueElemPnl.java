/*
 * Shows, read-only, the queue a new queue element will join and the existing element it will be
 * inserted after. It refreshes on queue-change notifications and only reads from the builder. Both
 * fields are non-editable.
 */
package merlin.mv.gui.queues;

import merlin.Intl;
import merlin.builders.AQueueElementBuilder;
import merlin.data.egress.scripting.queues.IQueueElement;
import merlin.data.egress.scripting.queues.QueueObject;
import merlin.gui.APropEditPanel;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiTextField;

public class NewQueueElemPnl<T extends AQueueElementBuilder> extends APropEditPanel<T> {
	private final guiTextField d_queueFld;
	private final guiTextField d_elemFld;
	private final guiLabel d_elemLbl;

	public NewQueueElemPnl() {
		super(AQueueElementBuilder.QUEUE_CHANGED);

		d_queueFld = initValueField(new guiTextField());
		d_queueFld.setEditable(false);
		d_queueFld.setColumns(9);
		d_elemFld = initValueField(new guiTextField());
		d_elemFld.setEditable(false);
		d_elemFld.setColumns(9);

		d_elemLbl = new guiLabel(Intl.intl("Insert After:"));

		GridBagHelper gbh = new GridBagHelper(this);
		gbh.d_rowSpace = 6;
		gbh.addRow(Intl.intl("Add to Queue:"),d_queueFld);
		gbh.addRow(d_elemLbl, d_elemFld);
	}

	@Override
	protected void updateFromProps(T props) {
		QueueObject queue = props.getCurrentQueue();
		// With no current queue nothing is refreshed, so the fields and the visibility of the
		// Insert After row stay as they were.
		if (queue != null) {
			d_queueFld.setValue(queue.getName());

			IQueueElement insertAfter = props.getInsertAfterElem();
			// The label and its field are shown or hidden together, so the Insert After row
			// disappears whole when there is no predecessor element.
			d_elemLbl.setVisible(insertAfter != null);
			d_elemFld.setVisible(insertAfter != null);
			if (insertAfter != null) {
				d_elemFld.setValue(insertAfter.getName());
			}
		}
	}
}
