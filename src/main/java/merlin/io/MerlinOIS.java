package merlin.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.function.BooleanSupplier;

/**
 * Reads the objects of a model file. It knows the file's version and asks the user, through the
 * DecisionMaker, the questions that files of older versions raise, once each, before the objects are
 * read; the answers are kept here for the objects that convert old data while they are read.
 */
public class MerlinOIS extends ObjectInputStream {
	/** The questions of older files. Each answers true (yes) or false (no), or throws CancellationException. */
	public static class DecisionMaker {
		public BooleanSupplier pre104UseNewDefaults = () -> false;
		public BooleanSupplier pre139ConvertToSocialDistance = () -> false;
	}

	/** Whether occupant profiles take the new defaults where the old ones were used (files before 104). */
	public final boolean useNewDefaults;
	/** Whether forced separation becomes the profiles' social distance (files before 139). */
	public final boolean convertToSocialDistance;

	public MerlinOIS(InputStream in, int fileVersion, DecisionMaker decisions) throws IOException {
		super(in);
		useNewDefaults = fileVersion < 104 && decisions.pre104UseNewDefaults.getAsBoolean();
		convertToSocialDistance = fileVersion < 139 && decisions.pre139ConvertToSocialDistance.getAsBoolean();
	}
}
