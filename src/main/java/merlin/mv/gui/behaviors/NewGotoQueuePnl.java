/*
 * Builds the editor for a goto action whose destination is a queue, stacked as a behavior section,
 * a queue-picker section and a create section with separators between them. The inner queue
 * section subscribes to destination changes. It sends each new chooser selection to the builder
 * and reloads the chooser from the builder's current queue.
 */
package merlin.mv.gui.behaviors;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.builders.GotoActionBuilder;
import merlin.data.MerlinData;
import merlin.gui.APropEditPanel;
import merlin.gui.QueueChooser;
import merlin.util.Property;

import thunderheadeng.gui.GridBagHelper;

public class NewGotoQueuePnl extends APropEditPanel<GotoActionBuilder> {
	public NewGotoQueuePnl() {
		super();

		MerlinData md = MerlinApp.getApp().getData();

		addSection(new BehaviorPnl<GotoActionBuilder>());
		addSeparator();

		addSection(new QueuesPanel(md));
		addSeparator();

		addSection(new ActionCreatePnl<GotoActionBuilder>());
	}

	private static class QueuesPanel extends APropEditPanel<GotoActionBuilder> {
		private final QueueChooser d_chooser;

		public QueuesPanel(MerlinData md) {
			super(GotoActionBuilder.DEST_CHANGED);

			d_chooser = new QueueChooser(md);
			// Each selection reported by the chooser goes straight to the builder through the
			// command, with the chooser named as the source of the change.
			d_chooser.addObserver((o, x) -> getUpdateToCommand().updateProp(d_chooser, true));

			GridBagHelper gbh = new GridBagHelper(this);
			gbh.addRow(Intl.intl("Queue:"), d_chooser);
		}

		@Override
		protected void updateFromProps(GotoActionBuilder props) {
			d_chooser.setObj(Property.of(props.getQueue()));
		}

		@Override
		protected void updateToProps(GotoActionBuilder props) {
			props.setQueueDest(d_chooser.getObj());
		}
	}
}
