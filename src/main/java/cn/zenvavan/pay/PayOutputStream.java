package cn.zenvavan.pay;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** Builds a packet: compressed BCD (two digits a byte), ASCII, big-endian ints and raw bytes. */
public class PayOutputStream extends ByteArrayOutputStream {
	/**
	 * Named ASCII, but ISO-8859-1 gives exactly one byte per char up to 255.
	 */
	public static final Charset ASCII = Charset.forName("ISO-8859-1");

	/**
	 * Two digits a byte; 'D' (and '=' of track data) is the nibble 0xD. An odd count is completed
	 * with a trailing 0.
	 */
	public void writeBCD_c(String digits) {
		byte[] bcd = Util.toBCD(digits.replace('=', 'D'));
		// The pad nibble is forced to 0, e.g. "123" gives 12 30.
		if ((digits.length() & 1) == 1) {
			bcd[bcd.length - 1] &= 0xF0;
		}
		write(bcd, 0, bcd.length);
	}

	public void writeASCII(String text) {
		byte[] data = text.getBytes(ASCII);
		write(data, 0, data.length);
	}

	public void writeBeInt(int v) {
		// Big-endian: 0x01020304 is written as 01 02 03 04.
		byte[] data = {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
		write(data, 0, 4);
	}

	public void writeBytes(byte[] data) {
		write(data, 0, data.length);
	}
}
