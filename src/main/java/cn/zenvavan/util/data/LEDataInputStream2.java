/*
 * Wraps the bytes in a little-endian ByteBuffer and reads back ints and tagged objects in the
 * order they were written.
 */
package cn.zenvavan.util.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/** Reads what LEDataOutputStream wrote; reading past the end throws BufferUnderflowException. */
public class LEDataInputStream2 {
	private final ByteBuffer in;

	public LEDataInputStream2(byte[] data) {
		in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	public int readInt() {
		return in.getInt();
	}

	private byte[] readBytes() {
		// A length prefix comes first; a negative one throws NegativeArraySizeException, one
		// running past the end BufferUnderflowException.
		byte[] data = new byte[in.getInt()];
		in.get(data);
		return data;
	}

	public Object readObject() {
		int tag = in.getInt();
		switch (tag) {
		case LEDataOutputStream.NULL:
			return null;
		case LEDataOutputStream.BYTES:
			return readBytes();
		case LEDataOutputStream.STRING:
			return new String(readBytes(), LEDataOutputStream.UTF8);
		case LEDataOutputStream.MAP:
			int n = in.getInt();
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			for (int i = 0; i < n; i++) {
				// Key then value, each a full tagged object read recursively, as
				// LEDataOutputStream writes them.
				Object k = readObject();
				map.put(k, readObject());
			}
			return map;
		default:
			throw new IllegalStateException("unknown object tag " + tag);
		}
	}
}
