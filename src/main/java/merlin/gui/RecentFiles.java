package merlin.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import merlin.MerlinApp;
import merlin.actions.Open;
import merlin.data.RecentFilesEntry;

import thunderheadeng.util.Events;

/**
 * The recent-files list: kept in the preferences, shown at the end of the File menu, each entry
 * opening its file again. A file joins it at the top when the model raises its RecentFilesEntry.
 */
public class RecentFiles
{
	private static final String PREF = "recent.files";
	private static final int MAX = 8;

	private final MerlinApp d_app;
	private final JMenu d_menu;
	/** The File menu's own items, before the list. */
	private final int d_fixed;

	public RecentFiles(MerlinApp app, JMenu fileMenu)
	{
		d_app = app;
		d_menu = fileMenu;
		d_fixed = fileMenu.getMenuComponentCount();
		app.getData().getEvents().addObserver(this::modelEvents);
		rebuild();
	}

	private List<String> files()
	{
		String list = d_app.getPrefs().getProperty(PREF, "");
		return new ArrayList<>(list.isEmpty() ? List.of() : Arrays.asList(list.split("\n")));
	}

	private void modelEvents(Events events)
	{
		for (Events.Event e : events)
			if (e.obj instanceof RecentFilesEntry) {
				String fn = new File(((RecentFilesEntry)e.obj).getFilename()).getAbsolutePath();
				List<String> files = files();
				files.remove(fn);
				files.add(0, fn);
				d_app.getPrefs().setProperty(PREF, String.join("\n", files.subList(0, Math.min(MAX, files.size()))));
				SwingUtilities.invokeLater(this::rebuild);
			}
	}

	private void rebuild()
	{
		while (d_menu.getMenuComponentCount() > d_fixed)
			d_menu.remove(d_fixed);
		List<String> files = files();
		if (!files.isEmpty())
			d_menu.addSeparator();
		for (int i = 0; i < files.size(); i++) {
			String fn = files.get(i);
			JMenuItem item = new JMenuItem((i + 1) + " " + new File(fn).getName());
			item.setToolTipText(fn);
			item.addActionListener(e -> {
				if (d_app.promptSaveIfModified())
					Open.open(d_app, d_app.getData(), fn);
			});
			d_menu.add(item);
		}
	}
}
