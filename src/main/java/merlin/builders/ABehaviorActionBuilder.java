package merlin.builders;

import merlin.data.MerlinData;
import merlin.data.egress.scripting.Behavior;
import merlin.data.egress.scripting.IBehaviorAction;

/**
 * Builds a behavior action and adds it to the current behavior, after the selected action.
 */
public abstract class ABehaviorActionBuilder extends ABuilder {
	public static final Object BEHAVIOR_CHANGED = "ABehaviorActionBuilder.BEHAVIOR_CHANGED";

	protected ABehaviorActionBuilder(MerlinData md) {
		super(md);
		observeSelection(BEHAVIOR_CHANGED);
	}

	protected abstract IBehaviorAction create();

	/** The selected behavior, or the one holding the selected action, else the model's first. */
	public Behavior getCurrentBehavior() {
		Behavior b = selectedAncestor(Behavior.class);
		if (b != null)
			return b;
		return d_md.getBehaviors().getMembers(Behavior.class).stream().findFirst().orElse(null);
	}

	/** The selected action of the current behavior, or null. */
	public IBehaviorAction getInsertAfterAction() {
		Behavior b = selectedAncestor(Behavior.class);
		return b == null ? null : selectedChildOf(b, IBehaviorAction.class);
	}

	@Override
	protected void addToModel() {
		IBehaviorAction action = create();
		getCurrentBehavior().addAfter(getInsertAfterAction(), action);
		select(action);
	}
}
