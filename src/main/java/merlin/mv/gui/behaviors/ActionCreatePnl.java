/*
 * Holds the Create and Cancel buttons of a behavior action editor, stacked one above the other.
 * Create commits the builder and Cancel cancels it, and the panel refreshes on the builder's
 * VALIDITY key.
 */
package merlin.mv.gui.behaviors;

import javax.swing.JButton;

import merlin.Intl;
import merlin.builders.ABehaviorActionBuilder;
import merlin.gui.APropEditPanel;

import thunderheadeng.gui.GridBagHelper;

/**
 * Create and cancel controls of the behavior action editors; Create is enabled while the builder
 * is valid.
 */
public class ActionCreatePnl<T extends ABehaviorActionBuilder> extends APropEditPanel<T> {
	private final JButton d_createBtn;

	public ActionCreatePnl() {
		super(ABehaviorActionBuilder.VALIDITY);

		d_createBtn = new JButton(Intl.intl("Create"));
		// The button is passed to commit as the source.
		d_createBtn.addActionListener(e -> props().commit(d_createBtn));

		JButton cancelBtn = new JButton(Intl.intl("Cancel"));
		cancelBtn.addActionListener(e -> props().cancel());

		GridBagHelper gbh = new GridBagHelper(this, false);
		gbh.addRow(d_createBtn);
		gbh.addRow(cancelBtn);
	}

	@Override
	protected void updateFromProps(T props) {
		// Called for the VALIDITY key, so the button follows each change of isValid.
		d_createBtn.setEnabled(props.isValid());
	}
}
