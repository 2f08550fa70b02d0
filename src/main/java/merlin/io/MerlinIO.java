package merlin.io;

import java.awt.Component;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import merlin.data.MerlinData;
import merlin.data.egress.IEgressObj;

import thunderheadeng.util.CancelledException;
import thunderheadeng.util.TaskProgress;
import thunderheadeng.util.Warning;

/**
 * Reads and writes model files. The format: the header (MAGIC, then the version as an int), then one
 * object stream holding the list of the model's roots and, after them, the topology of each IEgressObj
 * of the model in model order (writeTopology/readTopology), as the links to rooms are not serialized
 * with the objects.
 */
public class MerlinIO {
	private static final byte[] MAGIC = "MERLIN-MODEL\n".getBytes(StandardCharsets.US_ASCII);

	public static class Version {
		private static final Version CURR = new Version(140);
		public final int num;

		private Version(int num) {
			this.num = num;
		}

		public static Version curr() {
			return CURR;
		}
	}

	/** The file is not a model file, or was written by a newer version. */
	public static class BadVersionException extends Exception {
		public BadVersionException(String msg) {
			super(msg);
		}
	}

	public static class OpenResult {
		public final MerlinData data;
		public final List<Warning> warnings;

		OpenResult(MerlinData data, List<Warning> warnings) {
			this.data = data;
			this.warnings = warnings;
		}
	}

	/** Thrown inside the reading when the progress is cancelled. */
	private static class CancelledIO extends IOException {
	}

	/**
	 * Reads the model in the file. The progress it reports goes first to showProgress, which may watch
	 * it; on the event thread the file is read on another thread while events go on (so that a progress
	 * dialog can show and cancel).
	 */
	public OpenResult openModel(Component parent, String filename, Consumer<TaskProgress> showProgress,
			MerlinOIS.DecisionMaker decisions) throws BadVersionException, IOException, CancelledException {
		TaskProgress progress = new TaskProgress();
		showProgress.accept(progress);
		try {
			return whileEventsRun(() -> read(filename, progress, decisions));
		} catch (CancelledIO | CancellationException e) {
			throw new CancelledException();
		} catch (BadVersionException | IOException | CancelledException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			progress.done();
		}
	}

	private OpenResult read(String filename, TaskProgress progress, MerlinOIS.DecisionMaker decisions) throws Exception {
		File f = new File(filename);
		final long len = Math.max(1, f.length());
		try (InputStream in = new FilterInputStream(new BufferedInputStream(new FileInputStream(f))) {
			long d_count;

			@Override
			public int read() throws IOException {
				int b = super.read();
				counted(b < 0 ? 0 : 1);
				return b;
			}

			@Override
			public int read(byte[] b, int off, int n) throws IOException {
				int r = super.read(b, off, n);
				counted(Math.max(r, 0));
				return r;
			}

			private void counted(int n) throws IOException {
				if (progress.isCancelled())
					throw new CancelledIO();
				d_count += n;
				progress.setProgress((double) d_count / len);
			}
		}) {
			DataInputStream din = new DataInputStream(in);
			if (!Arrays.equals(in.readNBytes(MAGIC.length), MAGIC))
				throw new BadVersionException("Not a model file: " + filename);
			int version = din.readInt();
			if (version > Version.curr().num)
				throw new BadVersionException("The file was written by a newer version (" + version + ") than this one ("
						+ Version.curr().num + ")");
			MerlinOIS ois = new MerlinOIS(in, version, decisions);
			MerlinData md = new MerlinData();
			try {
				md.setRoots((List<?>) ois.readObject());
				for (IEgressObj obj : md.getAll(IEgressObj.class))
					obj.readTopology(ois);
			} catch (RuntimeException e) {
				throw new IOException("The file's model is damaged", e);
			}
			return new OpenResult(md, new ArrayList<>());
		}
	}

	/** Writes the model to the file, in the format openModel reads. */
	public void saveModel(MerlinData md, String filename) throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(filename))) {
			out.write(MAGIC);
			new DataOutputStream(out).writeInt(Version.curr().num);
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(new ArrayList<>(md.getRoots()));
			for (IEgressObj obj : md.getAll(IEgressObj.class))
				obj.writeTopology(oos);
			oos.flush();
		}
	}

	/** Runs the task; on the event thread, on another thread while the event thread goes on dispatching. */
	private static <T> T whileEventsRun(Callable<T> task) throws Exception {
		if (!SwingUtilities.isEventDispatchThread())
			return task.call();
		SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		// Started from an event, so the loop is running when the thread exits it.
		SwingUtilities.invokeLater(() -> new Thread(() -> {
			try {
				result[0] = task.call();
			} catch (Exception e) {
				error[0] = e;
			} finally {
				loop.exit();
			}
		}).start());
		loop.enter();
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}
}
