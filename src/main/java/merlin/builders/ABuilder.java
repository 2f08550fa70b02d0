package merlin.builders;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.UIManager;

import merlin.data.MerlinData;

import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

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
	private IEventObserver d_selectionObs;

	protected ABuilder(MerlinData md) {
		d_md = md;
	}

	/** Fires key and VALIDITY whenever the model's selection changes, until dispose(). */
	protected void observeSelection(Object key) {
		d_selectionObs = evts -> {
			for (Events.Event e : evts) {
				if (e.obj == d_md.selection) {
					pause();
					firePropChanged(key);
					firePropChanged(VALIDITY);
					resume();
					return;
				}
			}
		};
		d_md.getEvents().addObserver(d_selectionObs);
	}

	/** Stops listening to the model (the editor was closed). */
	public void dispose() {
		d_md.getEvents().removeObserver(d_selectionObs);
	}

	/** The first selected object of the type, or the nearest one of the type holding a selected object. */
	protected <X> X selectedAncestor(Class<X> type) {
		for (Object obj : d_md.selection.getSelected(Object.class)) {
			Object[] path = d_md.hierarchy.getPath(obj);
			for (int i = path.length - 1; i >= 0; i--)
				if (type.isInstance(path[i]))
					return type.cast(path[i]);
		}
		return null;
	}

	/** The member of parent that is selected or holds a selected object, when of the type; else null. */
	protected <X> X selectedChildOf(Object parent, Class<X> type) {
		for (Object obj : d_md.selection.getSelected(Object.class)) {
			List<Object> path = Arrays.asList(d_md.hierarchy.getPath(obj));
			int i = path.indexOf(parent);
			if (i >= 0 && i + 1 < path.size() && type.isInstance(path.get(i + 1)))
				return type.cast(path.get(i + 1));
		}
		return null;
	}

	protected void select(Object obj) {
		d_md.selection.set(Collections.singletonList(obj));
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
