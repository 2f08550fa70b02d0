// Stand-in for the maker's guiRadioButton: a plain Swing radio button.
package thunderheadeng.gui;

import javax.swing.JRadioButton;

public class guiRadioButton extends JRadioButton {
	public guiRadioButton(String text) {
		super(text);
	}
}
