/*
 * Buffers everything in memory; toByteArray returns what has been written so far, each object as
 * an int tag followed by its data.
 */
package cn.zenvavan.util.data;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Writes little-endian ints and tagged objects (null, byte[], String, or a HashMap of those) that
 * LEDataInputStream2 reads back.
 */
public class LEDataOutputStream {
	static final int NULL = 0;
	static final int BYTES = 1;
	static final int STRING = 2;
	static final int MAP = 3;
	static final Charset UTF8 = Charset.forName("UTF-8");

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void writeInt(int v) {
		// write(int) keeps only the low 8 bits, so 0x01020304 goes out as 04 03 02 01, lowest byte
		// first.
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	private void writeBytes(byte[] data) {
		writeInt(data.length);
		out.write(data, 0, data.length);
	}

	public void writeObject(Object o) {
		if (o == null) {
			writeInt(NULL);
		} else if (o instanceof byte[]) {
			writeInt(BYTES);
			writeBytes((byte[]) o);
		} else if (o instanceof String) {
			writeInt(STRING);
			// The length prefix is the UTF-8 byte count, not the char count: "é" is 1 char but 2
			// bytes.
			writeBytes(((String) o).getBytes(UTF8));
		} else if (o instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) o;
			writeInt(MAP);
			writeInt(map.size());
			// Entries go out in the map's own iteration order; the reader puts them in a HashMap,
			// so that order is not kept.
			for (Map.Entry<?, ?> e : map.entrySet()) {
				writeObject(e.getKey());
				writeObject(e.getValue());
			}
		} else {
			throw new IllegalArgumentException("can't write " + o.getClass().getName());
		}
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
