// Stand-in for the maker's guiTextField: a Swing text field whose value is its text.
package thunderheadeng.gui;

import javax.swing.JTextField;

public class guiTextField extends JTextField {
	public void setValue(String value) {
		setText(value);
		setCaretPosition(0);
	}
}
