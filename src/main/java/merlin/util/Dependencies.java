package merlin.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * Finds the references that model objects hold to one another.
 */
public final class Dependencies {
	private Dependencies() {
	}

	/**
	 * Calls found(src, target) for each reference that an object of objs holds, in a field that is saved (not static,
	 * not transient), directly or as an element of a collection, map or array, to another object of the given class
	 * that the filter accepts.
	 */
	public static <S, T> void getObjReferences(Collection<S> objs, Class<T> cls, Predicate<? super T> filter, BiConsumer<S, T> found) {
		for (S src : objs) {
			for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.getType().isPrimitive() || !f.trySetAccessible())
						continue;
					try {
						visit(src, f.get(src), cls, filter, found);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	private static <S, T> void visit(S src, Object value, Class<T> cls, Predicate<? super T> filter, BiConsumer<S, T> found) {
		if (value == null || value == src)
			return;
		if (cls.isInstance(value)) {
			if (filter.test(cls.cast(value)))
				found.accept(src, cls.cast(value));
		} else if (value instanceof Collection<?> coll) {
			for (Object o : coll)
				visit(src, o, cls, filter, found);
		} else if (value instanceof Map<?, ?> map) {
			for (Map.Entry<?, ?> e : map.entrySet()) {
				visit(src, e.getKey(), cls, filter, found);
				visit(src, e.getValue(), cls, filter, found);
			}
		} else if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
			for (int i = 0; i < Array.getLength(value); i++)
				visit(src, Array.get(value, i), cls, filter, found);
		}
	}
}
