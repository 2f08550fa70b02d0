package merlin.actions.copypaste;

import java.util.Collection;
import java.util.Map;

import merlin.MerlinApp;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.Warning;

/**
 * Pastes the copied objects of the model roots it is for.
 */
public interface PasteHandler {
	/** Whether this handler pastes obj, copied from the model root whose class name is mdRootClassName. */
	boolean isHandlerFor(IDomainObject obj, String mdRootClassName);

	PasteHints getPasteHints(MerlinData md, Map<IDomainObject, String> pasteObjMap, IDomainObject pasteObj);

	/** Pastes one entry into md (inside a write); see DefaultPasteHandler. */
	void pasteApply(MerlinData md, MerlinApp app, Map<IDomainObject, String> pasteObjMap, Map.Entry<IDomainObject, String> pasteEntry,
			PasteHints hints, Collection<IDomainObject> selectAccum, Collection<Composite<ICompElement>> selectedComposites,
			Collection<IMerlinObj> selectedLeaves, Collection<Warning> warnings);
}
