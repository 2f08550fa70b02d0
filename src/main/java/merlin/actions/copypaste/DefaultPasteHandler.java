package merlin.actions.copypaste;

import java.util.Collection;
import java.util.Map;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.INamed;
import merlin.data.MerlinData;
import merlin.data.camera.CameraList;
import merlin.data.egress.agents.OccProfileComp;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.Warning;

/**
 * Fallback pasting handler; simply adds the object at the best paste target, ignoring it if none is found
 */
public class DefaultPasteHandler implements PasteHandler {

    /**
     * Matched by class-name string, the same form getPasteMap stores. It covers only objects under
     * CameraList or OccProfileComp roots.
     */
    @Override
    public boolean isHandlerFor(IDomainObject obj, String mdRootClassName) {
        return CameraList.class.getName().equals(mdRootClassName)
                || OccProfileComp.class.getName().equals(mdRootClassName);
    }

    @Override
    public PasteHints getPasteHints(MerlinData md, Map<IDomainObject, String> pasteObjMap, IDomainObject pasteObj) {
        // This handler supplies no hints.
        return new PasteHints();
    }

    /**
     * paste the given object in a reasonable location, will add warning if it is ignored
     *
     * @param md                   Merlin data root element that will be pasted into
     * @param app                  global Merlin app reference
     * @param pasteObjMap          the original pasting map that generated, e.g., pasteEntry
     * @param pasteEntry           the record to paste
     * @param hints                hints for pasting (if any)
     * @param selectAccum          collection to receive element that should be selected when paste is complete (typically same obj in pasteEntry, added for each pasteEntry object)
     * @param selectedComposites   collection of composites that are currently selected (e.g., to find paste targets)
     * @param selectedLeaves       collection of leaf elements that are currently selected (e.g., to find paste targets)
     * @param warnings             if a paste object is ignored, generate a Warning describing what happened
     */
    @Override
    public void pasteApply(MerlinData md, MerlinApp app, Map<IDomainObject, String> pasteObjMap, Map.Entry<IDomainObject, String> pasteEntry,
                           PasteHints hints, Collection<IDomainObject> selectAccum, Collection<Composite<ICompElement>> selectedComposites,
                           Collection<IMerlinObj> selectedLeaves, Collection<Warning> warnings) {
        IDomainObject pasteObj = pasteEntry.getKey();
        Composite<ICompElement> defaultRoot = PasteHandlerUtil.getDefaultRoot(md, pasteEntry);
        // The target is chosen from the current selection together with the entry's default root;
        // it may be null.
        Composite<ICompElement> insertRoot = PasteHandlerUtil.getBestPasteTarget(md, pasteObj, defaultRoot, selectedComposites, selectedLeaves);
        // With no target, the object is not pasted and not selected. A user-facing warning is
        // added and the object is logged to stderr.
        if (insertRoot == null) {
            warnings.add(new Warning(pasteObj.getClass().getSimpleName(), Intl.intl("Object is ignored when generating model elements.")));
            System.err.printf("[WARN] [%s] unable to find valid insert location: %s%n", this.getClass().getName(), pasteObj);
        } else {
            // The object is renamed against the target's existing named members before it is
            // inserted.
            Collection<INamed> nameSibs = insertRoot.getMembers(INamed.class);
            PasteHandlerUtil.renamePasteObj(nameSibs, pasteObj);
            PasteHandlerUtil.pasteInto(md, insertRoot, pasteEntry);
            // Only objects that were actually inserted are added for selection.
            selectAccum.add(pasteObj);
        }
    }
}
