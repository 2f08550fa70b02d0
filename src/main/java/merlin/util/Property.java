package merlin.util;

/**
 * A value handed to an editor, which may be null.
 */
public final class Property<T> {
	private final T d_value;

	private Property(T value) {
		d_value = value;
	}

	public static <T> Property<T> of(T value) {
		return new Property<>(value);
	}

	public T get() {
		return d_value;
	}
}
