package merlin.actions.copypaste;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.INamed;
import merlin.data.MerlinData;

import thunderheadeng.gui.IDomainObject;

/**
 * Where pasted objects go, and how they get there.
 */
public final class PasteHandlerUtil {
	private PasteHandlerUtil() {
	}

	/** The model root whose class name the entry holds, null when the model has none. */
	@SuppressWarnings("unchecked")
	public static Composite<ICompElement> getDefaultRoot(MerlinData md, Map.Entry<IDomainObject, String> entry) {
		for (Composite<?> root : md.getRoots()) {
			if (root.getClass().getName().equals(entry.getValue()))
				return (Composite<ICompElement>)root;
		}
		return null;
	}

	/**
	 * A selected composite, or the parent of a selected leaf, that lies under defaultRoot (or is it) and takes obj;
	 * else defaultRoot when it takes obj; else null.
	 */
	public static Composite<ICompElement> getBestPasteTarget(MerlinData md, IDomainObject obj, Composite<ICompElement> defaultRoot,
			Collection<Composite<ICompElement>> selectedComposites, Collection<IMerlinObj> selectedLeaves) {
		if (defaultRoot == null || !(obj instanceof ICompElement elem))
			return null;
		for (Composite<ICompElement> comp : selectedComposites) {
			if (takes(md, defaultRoot, comp, elem))
				return comp;
		}
		for (IMerlinObj leaf : selectedLeaves) {
			if (md.hierarchy.getParent(leaf) instanceof Composite<?> parent && takes(md, defaultRoot, parent, elem)) {
				@SuppressWarnings("unchecked")
				Composite<ICompElement> target = (Composite<ICompElement>)parent;
				return target;
			}
		}
		return defaultRoot.getFilter().test(elem) ? defaultRoot : null;
	}

	private static boolean takes(MerlinData md, Composite<ICompElement> root, Composite<?> target, ICompElement elem) {
		for (Object o = target; o != null && o != md; o = md.hierarchy.getParent(o)) {
			if (o == root)
				return target.getFilter().test(elem);
		}
		return false;
	}

	/** Gives obj, when named, a name that none of the siblings has: "Profile" becomes "Profile (1)". */
	public static void renamePasteObj(Collection<INamed> siblings, IDomainObject obj) {
		if (!(obj instanceof INamed named) || named.getName() == null)
			return;
		Set<String> names = new HashSet<>();
		for (INamed sib : siblings)
			names.add(sib.getName());
		String name = named.getName();
		for (int i = 1; names.contains(name); i++)
			name = named.getName() + " (" + i + ")";
		if (!name.equals(named.getName()))
			named.setName(name);
	}

	/** Adds the entry's object to the end of root. */
	public static void pasteInto(MerlinData md, Composite<ICompElement> root, Map.Entry<IDomainObject, String> entry) {
		root.add((ICompElement)entry.getKey());
	}
}
