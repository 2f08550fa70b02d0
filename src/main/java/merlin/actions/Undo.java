package merlin.actions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.ICompElement;
import merlin.data.MerlinData;

/**
 * Edit->Undo: a stack of entries, each the property values recorded before a command changed them.
 * Undoing the top entry puts those values back.
 */
public class Undo extends AMerlinOp
{
	private static final Deque<Entry> s_stack = new ArrayDeque<>();
	private static Entry s_pending = null;

	public static final UIHook UI_HOOK = new UIHook(new Undo(), Intl.intl("&Undo,Z,Undo the last change"));

	private static class Entry
	{
		final String d_name;
		final List<Object[]> d_values = new ArrayList<>();

		Entry(String name)
		{
			d_name = name;
		}
	}

	private Undo()
	{
		setEnabled(false);
	}

	/** Starts an entry; the records up to end(md) are undone together. */
	public static void begin(String name)
	{
		s_pending = new Entry(name);
	}

	/** Records each object's current value of prop. */
	public static void insertUndoEntry_propRestore(MerlinData md, Collection<? extends ICompElement> objs, Object prop)
	{
		for (ICompElement obj : objs)
			s_pending.d_values.add(new Object[] { obj, prop, obj.getProperty(prop) });
	}

	public static void end(MerlinData md)
	{
		s_stack.push(s_pending);
		s_pending = null;
		updateEnabled();
	}

	/** Drops every entry: what came before can no longer be undone (e.g. a new model was loaded). */
	public static void insertEntry_breakChain(MerlinData md)
	{
		s_stack.clear();
		updateEnabled();
	}

	private static void updateEnabled()
	{
		UI_HOOK.getOp().setEnabled(!s_stack.isEmpty());
		UI_HOOK.getOp().putValue(NAME, s_stack.isEmpty() ? Intl.intl("Undo") : Intl.intl("Undo") + " " + s_stack.peek().d_name);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run(MerlinApp app, MerlinData md)
	{
		if (s_stack.isEmpty())
			return;
		Entry entry = s_stack.pop();
		md.beginWrite();
		try {
			for (int i = entry.d_values.size() - 1; i >= 0; i--) {
				Object[] v = entry.d_values.get(i);
				((ICompElement) v[0]).setProperty(v[1], v[2]);
			}
		} finally {
			md.endWrite();
		}
		updateEnabled();
	}
}
