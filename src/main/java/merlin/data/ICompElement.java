package merlin.data;

import java.util.Set;

/**
 * An element of a model tree, with properties that editors get and set.
 */
public interface ICompElement extends IMerlinObj
{
	/** What getProperty gives for a key the element does not have. */
	Object NOT_SUPPORTED = "ICompElement.NOT_SUPPORTED";

	String getName();

	Set<Object> getPropTypes(int options);

	Object getProperty(Object property);

	<T> void setProperty(Object property, T value);

	/** Tells the model that this element changed (no key: a general change). */
	void changedEvt(Object... keys);
}
