// Stand-in for the maker's guiPanel: a plain Swing panel.
package thunderheadeng.gui;

import javax.swing.JPanel;

public class guiPanel extends JPanel {
}
