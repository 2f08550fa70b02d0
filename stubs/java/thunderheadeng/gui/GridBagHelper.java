// Stand-in for the maker's GridBagHelper: lays out rows of a label and a component in a GridBagLayout.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class GridBagHelper {
	/** Space above each row but the first. */
	public int d_rowSpace = 2;
	private final Container d_cont;
	private final boolean d_fill;
	private int d_row;

	public GridBagHelper(Container cont) {
		this(cont, true);
	}

	/** fill: whether a row of a single component stretches across the width. */
	public GridBagHelper(Container cont, boolean fill) {
		d_cont = cont;
		d_fill = fill;
		cont.setLayout(new GridBagLayout());
	}

	public void addRow(Component comp) {
		add(comp, 0, 2, 1.0, d_fill ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE);
		d_row++;
	}

	public void addRow(String label, Component comp) {
		addRow(new guiLabel(label), comp);
	}

	public void addRow(Component label, Component comp) {
		addRow(label, comp, 1.0, GridBagConstraints.HORIZONTAL);
	}

	public void addRow(String label, Component comp, double weightx, int fill) {
		addRow(new guiLabel(label), comp, weightx, fill);
	}

	private void addRow(Component label, Component comp, double weightx, int fill) {
		add(label, 0, 1, 0.0, GridBagConstraints.NONE);
		add(comp, 1, 1, weightx, fill);
		d_row++;
	}

	private void add(Component comp, int x, int width, double weightx, int fill) {
		Insets in = new Insets(d_row == 0 ? 0 : d_rowSpace, x == 0 ? 0 : 4, 0, 0);
		d_cont.add(comp, new GridBagConstraints(x, d_row, width, 1, weightx, 0.0, GridBagConstraints.WEST, fill, in, 0, 0));
	}
}
