package merlin.builders;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.UIManager;

import merlin.data.MerlinData;

/**
 * Base of the builders behind the editor panels: holds what is being built, tells its listeners
 * which property changed, and adds the result to the model on commit.
 */
public abstract class ABuilder {
	public static final Object VALIDITY = "ABuilder.VALIDITY";
	/** Fired by cancel(); the window holding the editor closes on it. */
	public static final Object CANCELLED = "ABuilder.CANCELLED";

	protected final MerlinData d_md;
	private final List<Consumer<Object>> d_listeners = new ArrayList<>();
	private final Set<Object> d_held = new LinkedHashSet<>();
	private boolean d_locked;
	private int d_paused;

	protected ABuilder(MerlinData md) {
		d_md = md;
	}

	public MerlinData getData() {
		return d_md;
	}

	/** Listeners hear the changed key; a null key means that everything may have changed. */
	public void addListener(Consumer<Object> l) {
		d_listeners.add(l);
	}

	public void removeListener(Consumer<Object> l) {
		d_listeners.remove(l);
	}

	/** False while already locked, so a write made while the builder sends its events goes no further. */
	protected boolean lock() {
		if (d_locked)
			return false;
		d_locked = true;
		return true;
	}

	protected void release() {
		d_locked = false;
	}

	/** Holds events back until the matching resume(), which sends each held key once. */
	protected void pause() {
		d_paused++;
	}

	protected void resume() {
		if (--d_paused > 0)
			return;
		List<Object> keys = new ArrayList<>(d_held);
		d_held.clear();
		for (Object key : keys)
			firePropChanged(key);
	}

	protected void firePropChanged(Object key) {
		if (d_paused > 0) {
			d_held.add(key);
			return;
		}
		for (Consumer<Object> l : new ArrayList<>(d_listeners))
			l.accept(key);
	}

	public abstract boolean isValid();

	public abstract void reset();

	/** Adds what was built to the model and selects it; called inside the model's write lock. */
	protected abstract void addToModel();

	public void commit(Component src) {
		if (!isValid()) {
			UIManager.getLookAndFeel().provideErrorFeedback(src);
			return;
		}
		d_md.beginWrite();
		try {
			addToModel();
		} finally {
			d_md.endWrite();
		}
		reset();
		firePropChanged(null);
	}

	public void cancel() {
		reset();
		firePropChanged(CANCELLED);
	}
}
