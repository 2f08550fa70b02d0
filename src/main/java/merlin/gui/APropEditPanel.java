package merlin.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import merlin.builders.ABuilder;

import thunderheadeng.gui.guiPanel;

/**
 * A panel that edits the properties of a builder. It refreshes (updateFromProps) when the builder
 * fires one of its keys and writes its edits back (updateToProps). Sections added to a panel, and
 * edit panels nested anywhere inside them, share the props of the top panel.
 */
public abstract class APropEditPanel<T extends ABuilder> extends guiPanel {
	/** Writes a panel's fields to its props, at once or after the pending events. */
	public interface UpdateToCommand {
		void updateProp(Object src, boolean now);
	}

	private final Set<Object> d_keys;
	private final Consumer<Object> d_listener = this::propChanged;
	private T d_props;

	protected APropEditPanel(Object... keys) {
		d_keys = new HashSet<>(Arrays.asList(keys));
	}

	public T props() {
		return d_props;
	}

	/** Binds this panel and every edit panel inside it to the props, and loads their values. */
	public void setProps(T props) {
		if (d_props != null)
			d_props.removeListener(d_listener);
		d_props = props;
		if (props != null) {
			props.addListener(d_listener);
			updateFromProps(props);
		}
		bindInner(this, props);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void bindInner(Container c, ABuilder props) {
		for (Component child : c.getComponents()) {
			if (child instanceof APropEditPanel)
				((APropEditPanel) child).setProps(props);
			else if (child instanceof Container)
				bindInner((Container) child, props);
		}
	}

	private void propChanged(Object key) {
		if (key == null || d_keys.contains(key))
			updateFromProps(d_props);
	}

	protected void updateFromProps(T props) {
	}

	protected void updateToProps(T props) {
	}

	public UpdateToCommand getUpdateToCommand() {
		return (src, now) -> {
			Runnable r = () -> {
				if (d_props != null)
					updateToProps(d_props);
			};
			if (now)
				r.run();
			else
				SwingUtilities.invokeLater(r);
		};
	}

	/** Edits of the component (a button's action, a field's Enter or lost focus) write to the props. */
	protected void addDefaultListener(JComponent comp) {
		if (comp instanceof AbstractButton)
			((AbstractButton) comp).addActionListener(e -> getUpdateToCommand().updateProp(comp, true));
		if (comp instanceof JTextField) {
			((JTextField) comp).addActionListener(e -> getUpdateToCommand().updateProp(comp, true));
			comp.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					getUpdateToCommand().updateProp(comp, true);
				}
			});
		}
	}

	protected <F extends JTextField> F initValueField(F field) {
		addDefaultListener(field);
		return field;
	}

	protected void addSection(Component section) {
		if (!(getLayout() instanceof BoxLayout))
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		if (section instanceof JComponent)
			((JComponent) section).setAlignmentX(LEFT_ALIGNMENT);
		add(section);
	}

	protected void addSeparator() {
		JSeparator sep = new JSeparator();
		sep.setAlignmentX(LEFT_ALIGNMENT);
		add(sep);
	}
}
