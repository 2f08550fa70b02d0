package merlin.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Binds a command to its menu text. The spec "&Label,K,Short,Long" gives the label (the character
 * after '&' is its mnemonic), the Ctrl+K accelerator, the tooltip and the status text; trailing
 * parts may be left out.
 */
public class UIHook
{
	private final AMerlinOp d_op;

	public UIHook(AMerlinOp op, String spec)
	{
		this(op, spec, null);
	}

	public UIHook(AMerlinOp op, String spec, Icon icon)
	{
		d_op = op;
		String[] parts = spec.split(",", 4);
		String label = parts[0];
		int amp = label.indexOf('&');
		if (amp >= 0 && amp + 1 < label.length()) {
			label = label.substring(0, amp) + label.substring(amp + 1);
			op.putValue(Action.MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(label.charAt(amp)));
			op.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, amp);
		}
		op.putValue(Action.NAME, label);
		if (parts.length > 1 && !parts[1].isEmpty())
			op.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar(parts[1].charAt(0)), InputEvent.CTRL_DOWN_MASK));
		if (parts.length > 2)
			op.putValue(Action.SHORT_DESCRIPTION, parts[2]);
		if (parts.length > 3)
			op.putValue(Action.LONG_DESCRIPTION, parts[3]);
		if (icon != null)
			op.putValue(Action.SMALL_ICON, icon);
	}

	public AMerlinOp getOp()
	{
		return d_op;
	}

	/** A menu item that runs the command and follows its enabled state. */
	public JMenuItem newMenuItem()
	{
		return new JMenuItem(d_op);
	}

	/** An icon from the class path, null when the resource is missing. */
	public static Icon loadIcon(String path)
	{
		URL url = UIHook.class.getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
