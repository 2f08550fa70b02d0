package merlin.actions.copypaste;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.MerlinFlags;
import merlin.actions.AMerlinOp;
import merlin.actions.SelectionObserver;
import merlin.actions.UIHook;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.io.MerlinIO;
import merlin.util.Dependencies;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.io.ObjectSelection;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.Predicates;

/**
 * System copy operation.
 */
public class Copy extends AMerlinOp implements IEventObserver {
    public static final Icon ICON = UIHook.loadIcon("thunderheadeng/gui/graphics/Copy16.gif");
    public static final UIHook UI_HOOK = new UIHook(new Copy(), Intl.intl("&Copy...,C,Copy selected objects"), ICON);

    /**
     * Listens to every selection change.
     */
    public Copy() {
        // NOTE: copy should be enabled even when clipboard is empty
        SelectionObserver.add(this, Object.class);
        update(null);
    }

    /**
     * Always true while the copy debug flag is on. Otherwise false when nothing maps, or when
     * Paste rejects every entry.
     */
    public static boolean canCopy(MerlinData md) {
        if (MerlinFlags.DEBUG_LOG_COPY_DEPS.isActive())
            return true;
        Map<IDomainObject, String> objMap = getPasteMap(md);
        if (objMap.isEmpty() || objMap.entrySet().stream().allMatch(entry -> (Paste.isUnsupported(entry.getKey(), entry.getValue())))) {
            return false;
        }
        return true;
    }

    /**
     * Determine the set of objects that would need to be copied. Every selected object reachable from the model is
     * included; a selected root folder is replaced by its direct children.
     *
     * @param md Merlin instance data whose selection will determine copied obj set
     * @return map of "reachable" objects to the paste target string (class name of the model root holding the object),
     * empty if no objects should be copied.
     */
    public static Map<IDomainObject, String> getPasteMap(MerlinData md) {
        Map<IDomainObject, String> objMap = new LinkedHashMap<>();
        Collection<IDomainObject> rawObjs = md.selection.get(IDomainObject.class, Predicates.alwaysTrue());
        for(IDomainObject obj : rawObjs) {
            Object[] pathToObj = md.hierarchy.getPath(obj);
            // Selected objects whose hierarchy path does not start at md are logged and left out.
            if(pathToObj[0] != md) {
                System.err.printf("object not reachable from MerlinData, skipping: [%s] %s%n", obj.getClass().getName(), obj.toString());
                continue;
            }
            assert pathToObj.length > 1 && pathToObj[0] == md;
            // NOTE: every selected object is added, even if one of its parents is selected as well.
            String mdRootClassName = "";
            // Only paths below md produce an entry, so the empty root name is never stored.
            if(pathToObj.length > 1) {
                mdRootClassName = pathToObj[1].getClass().getName();
                objMap.put(obj, mdRootClassName);
            }
            // A path of length 2 means the object is itself a model root. It is replaced by its
            // direct children, tagged with the same root class name. The cast assumes every root
            // is a Composite.
            if(pathToObj.length == 2) {
                // drop children of root selections
                objMap.remove(obj);
                // special case to copy all direct children of selected root folder
                Composite<ICompElement> mdRoot = (Composite<ICompElement>)pathToObj[1];
                for(IDomainObject childObj : mdRoot.getChildren()) {
                    // put on a key already present keeps its earlier position, so a child that is
                    // also selected directly stays in selection order.
                    objMap.put(childObj, mdRootClassName);
                }
            }
        }
        return objMap;
    }

    @Override
    public void run(MerlinApp app, MerlinData md) {
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        md.beginRead();
        try {
            // Prints the selection and each object reference it holds, as "src -> target".
            if(MerlinFlags.DEBUG_LOG_COPY_DEPS.isActive()) {
                Collection<IMerlinObj> objs = md.selection.getSelected(IMerlinObj.class);
                System.out.println(Arrays.toString(objs.toArray()));
                Dependencies.getObjReferences(objs, IMerlinObj.class, Predicates.alwaysTrue(), (src, target) -> {
                    System.out.printf("   %s -> %s%n", src, target);
                });
            }
            Map<IDomainObject, String> objMap = getPasteMap(md);
            // The clipboard payload carries the current MerlinIO version number alongside the
            // object map.
            PthCopyDataContainer data = new PthCopyDataContainer(MerlinIO.Version.curr().num, objMap);
            ObjectSelection contents = new ObjectSelection(data, data.toString(), PthCopyDataContainer.DATAFLAVOR_BINARY);
            // No clipboard owner is passed, so no lost-ownership callback occurs.
            systemClipboard.setContents(contents, null);
        } finally {
            md.endRead();
        }
    }

    @Override
    public void update(Events events) {
        MerlinData md = MerlinApp.getApp().getData();
        setEnabled(canCopy(md));
    }
}
