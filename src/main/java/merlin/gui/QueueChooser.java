/*
 * A combo box of queue objects that shows their names. Its action listener passes the picked queue
 * to each observer, but not while d_setting is raised. setObj raises that flag while it refills
 * the items and sets the selection, which would otherwise fire actions. Opening the popup refills
 * the list and keeps the current pick, so queues added since then appear.
 */
package merlin.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import merlin.data.MerlinData;
import merlin.data.egress.scripting.queues.QueueObject;
import merlin.util.Property;

/**
 * A drop-down list of the model's queues. Observers hear each queue the user picks, not the ones
 * set through setObj.
 */
public class QueueChooser extends JComboBox<QueueObject> {
	private final MerlinData d_md;
	private final List<BiConsumer<Object, Object>> d_observers = new ArrayList<>();
	private boolean d_setting;

	public QueueChooser(MerlinData md) {
		d_md = md;
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus) {
				// The combo holds the queue objects themselves, and this renderer shows each one's
				// name, or empty text for no selection.
				return super.getListCellRendererComponent(list, value == null ? "" : ((QueueObject) value).getName(), index, sel, focus);
			}
		});
		addActionListener(e -> {
			if (!d_setting)
				for (BiConsumer<Object, Object> o : d_observers)
					o.accept(this, getObj());
		});
		addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The list is refilled just before it drops down, so it shows the model's queues
				// at that moment.
				setObj(Property.of(getObj()));
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	public void addObserver(BiConsumer<Object, Object> observer) {
		d_observers.add(observer);
	}

	public QueueObject getObj() {
		return (QueueObject) getSelectedItem();
	}

	/** Lists the model's queues again and selects the given one. */
	public void setObj(Property<QueueObject> queue) {
		d_setting = true;
		try {
			removeAllItems();
			for (QueueObject q : queues())
				addItem(q);
			// When the given queue is no longer among the items, the combo's editability decides
			// what setSelectedItem keeps.
			setSelectedItem(queue.get());
		} finally {
			d_setting = false;
		}
	}

	private List<QueueObject> queues() {
		d_md.beginRead();
		try {
			// The read lock is released in finally, including when getAll throws.
			return d_md.getAll(QueueObject.class);
		} finally {
			d_md.endRead();
		}
	}
}
