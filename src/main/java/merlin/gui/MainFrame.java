/*
 * Builds the main window and keeps the navigation tree and the model selection in step in both
 * directions. Picking rows in the tree writes the picked objects into the model's selection. Each
 * batch of model events posts a refresh, which updates the title, reloads the tree when needed and
 * copies the model selection back into the tree. The d_syncing flag stops that copy from being
 * written back again. Window closing saves the preferences.
 */
package merlin.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.actions.Open;
import merlin.actions.ReversePathAction;
import merlin.actions.Save;
import merlin.actions.SetGroupLeaderAction;
import merlin.actions.UIHook;
import merlin.actions.Undo;
import merlin.actions.copypaste.Copy;
import merlin.actions.copypaste.Paste;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.mv.gui.EditorOp;
import merlin.util.MerlinUtil;

import thunderheadeng.util.Events;

/**
 * The main window: the menus of the commands, the navigation tree of the model (its selection is
 * the model's selection) and the plan view.
 */
public class MainFrame extends JFrame
{
	/**
	 * getMenu finds menus by their text, so every addItem that names one of these localized titles
	 * reaches the same menu.
	 */
	public static final String FILE = Intl.intl("File"), EDIT = Intl.intl("Edit"), MODEL = Intl.intl("Model");

	private final MerlinData d_md;
	private final JTree d_tree;
	private final PlanView d_plan;
	private final ModelTree d_treeModel;
	private boolean d_syncing, d_refreshPending;

	public MainFrame(MerlinApp app)
	{
		d_md = app.getData();
		setJMenuBar(new JMenuBar());
		addItem(FILE, Open.UI_HOOK);
		addItem(FILE, Save.UI_HOOK);
		// RecentFiles counts the File menu's items at this moment as its fixed part and rebuilds
		// everything after them, so it must come after Open and Save, and any File item added
		// later would be removed on its next rebuild.
		new RecentFiles(app, getMenu(FILE));
		addItem(EDIT, Undo.UI_HOOK);
		addItem(EDIT, Copy.UI_HOOK);
		addItem(EDIT, Paste.UI_HOOK);
		addItem(MODEL, ReversePathAction.CONTEXT_HOOK);
		addItem(MODEL, SetGroupLeaderAction.UI_HOOK);
		getMenu(MODEL).addSeparator();
		for (UIHook hook : EditorOp.UI_HOOKS)
			addItem(MODEL, hook);

		d_treeModel = new ModelTree();
		d_tree = new JTree(d_treeModel) {
			@Override
			public String convertValueToText(Object value, boolean sel, boolean exp, boolean leaf, int row, boolean focus)
			{
				String name = MerlinUtil.getName(value);
				return name != null ? name : value.getClass().getSimpleName();
			}
		};
		d_tree.setRootVisible(false);
		d_tree.setShowsRootHandles(true);
		d_tree.addTreeSelectionListener(e -> {
			// refresh sets the tree selection itself; without this guard, the listener would write
			// that selection back into the model, raising a new event and another refresh.
			if (d_syncing)
				return;
			List<Object> sel = new ArrayList<>();
			TreePath[] paths = d_tree.getSelectionPaths();
			// getSelectionPaths gives null when nothing is picked, and the empty list then clears
			// the model selection.
			if (paths != null)
				for (TreePath p : paths)
					sel.add(p.getLastPathComponent());
			d_md.selection.set(sel);
		});
		d_plan = new PlanView(d_md);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(d_tree), d_plan);
		split.setDividerLocation(240);
		getContentPane().add(split, BorderLayout.CENTER);
		setSize(1000, 700);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
				app.getPrefs().save();
			}
		});
		d_md.getEvents().addObserver(this::modelEvents);
		// Loads the tree and title once at start, since no model event has come yet.
		refresh(true);
	}

	/** The menu of that title, added at the end of the menu bar when there is none yet. */
	public JMenu getMenu(String title)
	{
		JMenuBar bar = getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getText().equals(title))
				return bar.getMenu(i);
		return bar.add(new JMenu(title));
	}

	/** Adds the command to the end of the menu of that title. */
	public void addItem(String menu, UIHook hook)
	{
		getMenu(menu).add(hook.newMenuItem());
	}

	public JTree getTree()
	{
		return d_tree;
	}

	public PlanView getPlanView()
	{
		return d_plan;
	}

	private void modelEvents(Events events)
	{
		boolean structure = false;
		for (Events.Event e : events) {
			// Reloads the tree when any event in the batch concerns something other than the
			// selection; a batch of only selection events keeps the tree and its expansion as they
			// are.
			structure |= e.obj != d_md.selection;
			if (e.key == MerlinData.MODEL_BACKUP_RESTORED)
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, String.format(Intl.intl(
					"The model was restored from its backup file, %s.\nSave it under a new name to keep it."),
					d_md.filename), Intl.intl("Backup Restored"), JOptionPane.WARNING_MESSAGE));
		}
		final boolean reload = structure;
		// The refresh is posted to the Swing event thread, where the tree and title may be
		// changed.
		SwingUtilities.invokeLater(() -> refresh(reload));
	}

	/** Brings the title, tree and plan view up to date with the model. */
	private void refresh(boolean reload)
	{
		String name = d_md.filename == null ? Intl.intl("Untitled") : new File(d_md.filename).getName();
		// For example, a modified file "plan.mrl" gives the title "*plan.mrl - Merlin".
		setTitle((d_md.modified ? "*" : "") + name + " - Merlin");
		d_syncing = true;
		try {
			if (reload) {
				TreePath root = new TreePath(d_md);
				// A structure change collapses the tree, so the expanded paths are captured before
				// the reload and expanded again after it.
				Enumeration<TreePath> expanded = d_tree.getExpandedDescendants(root);
				d_treeModel.reload();
				while (expanded != null && expanded.hasMoreElements())
					d_tree.expandPath(expanded.nextElement());
			}
			List<TreePath> paths = new ArrayList<>();
			for (Object obj : d_md.selection.getSelected(Object.class)) {
				Object[] path = d_md.hierarchy.getPath(obj);
				// Only objects whose hierarchy path starts at the model are selected, because the
				// tree shows nothing else.
				if (path[0] == d_md)
					paths.add(new TreePath(path));
			}
			d_tree.setSelectionPaths(paths.toArray(new TreePath[0]));
		} finally {
			d_syncing = false;
		}
		d_plan.repaint();
	}

	/** The model as a tree: the model, its roots, and each object's children. */
	private class ModelTree extends DefaultTreeModel
	{
		ModelTree()
		{
			// The stored root stays null; getRoot always answers the model instead.
			super(null);
		}

		@Override
		public Object getRoot()
		{
			return d_md;
		}

		private List<Object> children(Object parent)
		{
			// The children are copied again on each call, so the counts, indexes and children
			// always follow the model's current state; getIndexOfChild gives -1 for an object that
			// is no longer there.
			if (parent == d_md)
				return new ArrayList<>(d_md.getRoots());
			return parent instanceof IMerlinObj ? new ArrayList<>(((IMerlinObj) parent).getChildren()) : new ArrayList<>();
		}

		@Override
		public Object getChild(Object parent, int index)
		{
			return children(parent).get(index);
		}

		@Override
		public int getChildCount(Object parent)
		{
			return children(parent).size();
		}

		@Override
		public boolean isLeaf(Object node)
		{
			return children(node).isEmpty();
		}

		@Override
		public int getIndexOfChild(Object parent, Object child)
		{
			return children(parent).indexOf(child);
		}

		@Override
		public void reload()
		{
			// The inherited reload works from the stored root, which is null here, so the
			// structure change is fired from the model itself.
			fireTreeStructureChanged(this, new Object[] { d_md }, null, null);
		}
	}
}
