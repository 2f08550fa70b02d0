package merlin.mv.gui;

import java.awt.Dialog.ModalityType;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import merlin.Intl;
import merlin.MerlinApp;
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
 * The Model menu: each item opens an editor bound to a fresh builder on the app's model, in a
 * window that Cancel closes.
 */
public class ModelMenu extends JMenu {
	public ModelMenu() {
		super(Intl.intl("Model"));
		setMnemonic('M');
		item("New Queue Path Node", NewQueuePathNodePnl::new, QueuePathNodeBuilder::new);
		item("New Queue Path", NewQueuePathPnl::new, QueuePathBuilder::new);
		item("New Queue Service", NewQueueServicePnl::new, QueueServiceBuilder::new);
		addSeparator();
		item("New Goto Queue Action", NewGotoQueuePnl::new, md -> new GotoActionBuilder(md, GotoActionBuilder.Type.QUEUES));
		item("New Goto Waypoint Action", NewGotoWaypointPnl::new, md -> new GotoActionBuilder(md, GotoActionBuilder.Type.WAYPOINT));
	}

	private <T extends ABuilder> void item(String label, Supplier<APropEditPanel<T>> pnl, Function<MerlinData, T> builder) {
		JMenuItem mi = new JMenuItem(Intl.intl(label) + "...");
		mi.addActionListener(e -> open(Intl.intl(label), pnl.get(), builder.apply(MerlinApp.getApp().getData())));
		add(mi);
	}

	private <T extends ABuilder> void open(String title, APropEditPanel<T> pnl, T builder) {
		JDialog dlg = new JDialog(JOptionPane.getFrameForComponent(this), title, ModalityType.MODELESS);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		builder.addListener(key -> {
			if (key == ABuilder.CANCELLED)
				dlg.dispose();
		});
		dlg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				builder.dispose();
			}
		});
		pnl.setProps(builder);
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		dlg.setContentPane(pnl);
		dlg.pack();
		dlg.setLocationRelativeTo(dlg.getOwner());
		dlg.setVisible(true);
	}
}
