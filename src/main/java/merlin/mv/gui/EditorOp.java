/*
 * Opens an editor, for each entry of the Model menu, as a modeless dialog holding a new
 * property-edit panel bound to a new builder made on the current model. Each entry pairs a panel
 * factory with a builder factory, and run calls both on every click. Run then links the two
 * lifetimes: the builder's CANCELLED notice disposes the dialog, and the dialog's closing disposes
 * the builder. Either way out, Cancel or the window's close box, ends with the builder disposed.
 */
package merlin.mv.gui;

import java.awt.Dialog.ModalityType;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JDialog;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.actions.AMerlinOp;
import merlin.actions.UIHook;
import merlin.builders.ABuilder;
import merlin.builders.GotoActionBuilder;
import merlin.builders.queues.QueuePathBuilder;
import merlin.builders.queues.QueuePathNodeBuilder;
import merlin.builders.queues.QueueServiceBuilder;
import merlin.data.MerlinData;
import merlin.gui.APropEditPanel;
import merlin.mv.gui.behaviors.NewGotoQueuePnl;
import merlin.mv.gui.behaviors.NewGotoWaypointPnl;
import merlin.mv.gui.queues.NewQueuePathNodePnl;
import merlin.mv.gui.queues.NewQueuePathPnl;
import merlin.mv.gui.queues.NewQueueServicePnl;

/**
 * Opens an editor bound to a fresh builder on the model, in a window that the editor's Cancel
 * closes. The Model menu holds one for each editor.
 */
public class EditorOp<T extends ABuilder> extends AMerlinOp {
	/**
	 * Menu text goes through Intl.intl. Both goto entries use GotoActionBuilder and differ only in
	 * the Type passed to it.
	 */
	public static final List<UIHook> UI_HOOKS = Arrays.asList(
			hook("New Queue Path &Node...", NewQueuePathNodePnl::new, QueuePathNodeBuilder::new),
			hook("New Queue &Path...", NewQueuePathPnl::new, QueuePathBuilder::new),
			hook("New Queue &Service...", NewQueueServicePnl::new, QueueServiceBuilder::new),
			hook("New Goto &Queue Action...", NewGotoQueuePnl::new, md -> new GotoActionBuilder(md, GotoActionBuilder.Type.QUEUES)),
			hook("New Goto &Waypoint Action...", NewGotoWaypointPnl::new, md -> new GotoActionBuilder(md, GotoActionBuilder.Type.WAYPOINT)));

	/**
	 * Factories, not instances, so each opening gets its own panel and builder and no state
	 * carries over between dialogs.
	 */
	private final Supplier<APropEditPanel<T>> d_pnl;
	private final Function<MerlinData, T> d_builder;

	private EditorOp(Supplier<APropEditPanel<T>> pnl, Function<MerlinData, T> builder) {
		d_pnl = pnl;
		d_builder = builder;
	}

	/**
	 * Binds panel and builder to the same T, so setProps in run is given the builder type the
	 * panel expects.
	 */
	private static <T extends ABuilder> UIHook hook(String spec, Supplier<APropEditPanel<T>> pnl, Function<MerlinData, T> builder) {
		return new UIHook(new EditorOp<>(pnl, builder), Intl.intl(spec));
	}

	@Override
	public void run(MerlinApp app, MerlinData md) {
		T builder = d_builder.apply(md);
		APropEditPanel<T> pnl = d_pnl.get();
		// The title is the menu action's name with "..." removed; "New Queue Path..." becomes "New
		// Queue Path". Modeless, so the main window stays usable while the editor is open.
		JDialog dlg = new JDialog(app.getMainFrame(), ((String) getValue(Action.NAME)).replace("...", ""), ModalityType.MODELESS);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Only CANCELLED closes the dialog; other builder keys are left to the panel.
		builder.addListener(key -> {
			if (key == ABuilder.CANCELLED)
				dlg.dispose();
		});
		// windowClosed fires after any dispose, from this listener's cancel or from
		// DISPOSE_ON_CLOSE, so the builder is disposed once either way.
		dlg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				builder.dispose();
			}
		});
		// The panel is bound before pack, so the dialog is sized with the builder's values already
		// shown.
		pnl.setProps(builder);
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		dlg.setContentPane(pnl);
		dlg.pack();
		// Centred over the main frame.
		dlg.setLocationRelativeTo(dlg.getOwner());
		dlg.setVisible(true);
	}
}
