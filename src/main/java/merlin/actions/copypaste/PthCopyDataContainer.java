package merlin.actions.copypaste;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.SneakyThrows;

import thunderheadeng.gui.IDomainObject;

/**
 * What Copy puts on the clipboard: the program's version and a serialized copy of the copied objects, each with
 * the class name of the model root it came from. Edits made after the copy don't reach it, and each read gives
 * fresh objects.
 */
public class PthCopyDataContainer implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final DataFlavor DATAFLAVOR_BINARY = new DataFlavor(PthCopyDataContainer.class, "Pathfinder objects");

	private final int d_version;
	private final byte[] d_objMap;
	private final String d_text;

	@SneakyThrows
	public PthCopyDataContainer(int version, Map<IDomainObject, String> objMap) {
		d_version = version;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// Each object is written apart (reset), so a folder and its own member copied beside it read back as two copies.
			out.writeInt(objMap.size());
			for (Map.Entry<IDomainObject, String> entry : objMap.entrySet()) {
				out.writeObject(entry.getKey());
				out.writeObject(entry.getValue());
				out.reset();
			}
		}
		d_objMap = bytes.toByteArray();
		d_text = objMap.keySet().toString();
	}

	public int getVersion() {
		return d_version;
	}

	/** A new copy of the copied objects, in copy order; no two of them share an object. */
	@SneakyThrows
	public Map<IDomainObject, String> getObjMap() {
		Map<IDomainObject, String> objMap = new LinkedHashMap<>();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(d_objMap))) {
			for (int i = in.readInt(); i > 0; i--)
				objMap.put((IDomainObject)in.readObject(), (String)in.readObject());
		}
		return objMap;
	}

	@Override
	public String toString() {
		return "version " + d_version + ": " + d_text;
	}
}
