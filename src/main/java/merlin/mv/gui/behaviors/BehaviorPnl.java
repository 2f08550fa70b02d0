/*
 * Shows two read-only fields: the name of the behavior the new action joins, and the name of the
 * action it will be inserted after. Both are refreshed from the builder on its BEHAVIOR_CHANGED
 * key.
 */
package merlin.mv.gui.behaviors;

import merlin.Intl;
import merlin.builders.ABehaviorActionBuilder;
import merlin.data.egress.scripting.Behavior;
import merlin.data.egress.scripting.IBehaviorAction;
import merlin.gui.APropEditPanel;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiTextField;

/**
 * Read-only summary of the behavior a new action is added to and the action it follows.
 */
public class BehaviorPnl<T extends ABehaviorActionBuilder> extends APropEditPanel<T> {
	private final guiTextField d_behaviorFld = new guiTextField();
	private final guiTextField d_actionFld = new guiTextField();
	private final guiLabel d_actionLbl = new guiLabel(Intl.intl("Insert After:"));

	public BehaviorPnl() {
		super(ABehaviorActionBuilder.BEHAVIOR_CHANGED);
		d_behaviorFld.setEditable(false);
		d_behaviorFld.setColumns(9);
		d_actionFld.setEditable(false);
		d_actionFld.setColumns(9);

		GridBagHelper gbh = new GridBagHelper(this);
		gbh.d_rowSpace = 6;
		gbh.addRow(Intl.intl("Add to Behavior:"), d_behaviorFld);
		gbh.addRow(d_actionLbl, d_actionFld);
	}

	@Override
	protected void updateFromProps(T props) {
		Behavior behavior = props.getCurrentBehavior();
		// With no current behavior, the field is shown empty instead of keeping an old name.
		d_behaviorFld.setValue(behavior != null ? behavior.getName() : "");
		IBehaviorAction after = props.getInsertAfterAction();
		// With no action to insert after, the label and its field are both hidden, not shown
		// blank; the field's value is set only when there is an action to show.
		d_actionLbl.setVisible(after != null);
		d_actionFld.setVisible(after != null);
		if (after != null)
			d_actionFld.setValue(after.getName());
	}
}
