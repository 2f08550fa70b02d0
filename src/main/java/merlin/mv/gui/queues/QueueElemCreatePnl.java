/*
 * Provides the Create and Cancel buttons shared by the queue element editors. It refreshes on
 * validity notifications, enabling Create only while the builder reports a valid state. Create
 * commits the builder with the button as source, and Cancel cancels the builder.
 */
package merlin.mv.gui.queues;

import javax.swing.JButton;

import merlin.Intl;
import merlin.builders.AQueueElementBuilder;
import merlin.gui.APropEditPanel;

import thunderheadeng.gui.GridBagHelper;

public class QueueElemCreatePnl<T extends AQueueElementBuilder> extends APropEditPanel<T> {
	private final JButton d_createBtn;

	public QueueElemCreatePnl() {
		super(AQueueElementBuilder.VALIDITY);

		d_createBtn = new JButton(Intl.intl("Create"));
		// props() is read when the button is clicked, so the action acts on whatever builder the
		// panel is bound to at that moment.
		d_createBtn.addActionListener(e -> props().commit(d_createBtn));

		JButton cancelBtn = new JButton(Intl.intl("Cancel"));
		cancelBtn.addActionListener(e -> props().cancel());

		GridBagHelper gbh = new GridBagHelper(this, false);
		gbh.addRow(d_createBtn);
		gbh.addRow(cancelBtn);
	}

	@Override
	protected void updateFromProps(T props) {
		// Create is disabled for an invalid builder, so commit can only be triggered by the button
		// after a valid state has been reported.
		d_createBtn.setEnabled(props.isValid());
	}
}
