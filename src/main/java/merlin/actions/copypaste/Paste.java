/*
 * Pastes what the system clipboard holds into the model. Only data in the program's binary copy
 * flavour is taken, and only when it was copied by the same file version. Inside one write, each
 * copied object goes to the first handler that accepts it together with its recorded model-root
 * class name. That handler gets the paste hints and the selection as it was before the paste. An
 * object no handler accepts becomes a warning. The objects the handlers add to the pasted list
 * become the new selection.
 */
package merlin.actions.copypaste;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.actions.AMerlinOp;
import merlin.actions.UIHook;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.io.MerlinIO;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.gui.WarningDlg;
import thunderheadeng.util.Warning;

/**
 * System paste operation: hands each copied object to its paste handler.
 */
public class Paste extends AMerlinOp {
	public static final UIHook UI_HOOK = new UIHook(new Paste(), Intl.intl("&Paste,V,Paste copied objects"));
	/**
	 * Handlers are tried in this order and the first match wins; DefaultPasteHandler is the only
	 * one listed.
	 */
	private static final PasteHandler[] s_handlers = { new DefaultPasteHandler() };

	/** The handler that pastes obj, copied from the model root whose class name is mdRootClassName; null when there is none. */
	public static PasteHandler getHandler(IDomainObject obj, String mdRootClassName) {
		for (PasteHandler handler : s_handlers) {
			if (handler.isHandlerFor(obj, mdRootClassName))
				return handler;
		}
		return null;
	}

	/** True when no paste handler is for obj. */
	public static boolean isUnsupported(IDomainObject obj, String mdRootClassName) {
		return getHandler(obj, mdRootClassName) == null;
	}

	@Override
	public void run(MerlinApp app, MerlinData md) {
		List<Warning> warnings = new ArrayList<>();
		String refused = paste(app, md, Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null), warnings);
		// A refusal is shown as an error, and the warnings are only shown when nothing was
		// refused.
		if (refused != null)
			JOptionPane.showMessageDialog(app.getMainFrame(), refused, Intl.intl("Paste"), JOptionPane.ERROR_MESSAGE);
		else if (!warnings.isEmpty())
			WarningDlg.create(app.getMainFrame(), Intl.intl("Paste"), Intl.intl("Some objects were not pasted:"), warnings).doModal();
	}

	/**
	 * Pastes the copied objects in contents into md, inside one write, and selects them.
	 *
	 * @return why the data is refused, or null
	 */
	@SneakyThrows
	static String paste(MerlinApp app, MerlinData md, Transferable contents, Collection<Warning> warnings) {
		// Missing contents or another flavour return null without a warning, so run shows nothing.
		if (contents == null || !contents.isDataFlavorSupported(PthCopyDataContainer.DATAFLAVOR_BINARY))
			return null;
		PthCopyDataContainer data = (PthCopyDataContainer)contents.getTransferData(PthCopyDataContainer.DATAFLAVOR_BINARY);
		int version = MerlinIO.Version.curr().num;
		// Versions must match exactly; an older or a newer copy is refused with both numbers in
		// the message.
		if (data.getVersion() != version)
			return String.format(Intl.intl("The objects were copied by another version of the program (%d, this one is %d) and cannot be pasted."), data.getVersion(), version);
		Map<IDomainObject, String> objMap = data.getObjMap();
		List<IDomainObject> pasted = new ArrayList<>();
		// endWrite sits in finally, so it still runs when a handler throws; SneakyThrows rethrows
		// getTransferData's checked exceptions undeclared.
		md.beginWrite();
		try {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Collection<Composite<ICompElement>> selectedComposites = (List)md.selection.getSelected(Composite.class);
			Collection<IMerlinObj> selectedLeaves = md.selection.get(IMerlinObj.class, obj -> !(obj instanceof Composite));
			for (Map.Entry<IDomainObject, String> entry : objMap.entrySet()) {
				PasteHandler handler = getHandler(entry.getKey(), entry.getValue());
				if (handler == null) {
					warnings.add(new Warning(entry.getKey().getClass().getSimpleName(), Intl.intl("Object is ignored: it cannot be pasted.")));
					continue;
				}
				PasteHints hints = handler.getPasteHints(md, objMap, entry.getKey());
				handler.pasteApply(md, app, objMap, entry, hints, pasted, selectedComposites, selectedLeaves, warnings);
			}
			md.selection.set(pasted);
		} finally {
			md.endWrite();
		}
		// Null means not refused, even when warnings were collected.
		return null;
	}
}
