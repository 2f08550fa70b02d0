package merlin;

/**
 * Debug switches, each off unless the system property "merlin.&lt;NAME&gt;" is set to true
 * (e.g. -Dmerlin.DEBUG_LOG_COPY_DEPS=true).
 */
public enum MerlinFlags {
	/** Copy prints the selection and each object reference it holds. */
	DEBUG_LOG_COPY_DEPS;

	public boolean isActive() {
		return Boolean.getBoolean("merlin." + name());
	}
}
