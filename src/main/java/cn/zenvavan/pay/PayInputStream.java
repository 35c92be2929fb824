package cn.zenvavan.pay;

import com.unionpay.cloudpos.impl.HEX;

/** Reads a packet that PayOutputStream wrote; running short of bytes is a PayException. */
public class PayInputStream {
	private final byte[] data;
	private int pos;

	public PayInputStream(byte[] data) {
		this.data = data;
	}

	public byte[] readBytes(int len) throws PayException {
		// The range is checked before copying, so a failed read leaves pos unchanged.
		if (len < 0 || pos + len > data.length) {
			throw new PayException("packet too short: need " + len + " bytes at " + pos + " of " + data.length);
		}
		byte[] out = new byte[len];
		System.arraycopy(data, pos, out, 0, len);
		pos += len;
		return out;
	}

	/** The given number of BCD digits, e.g. 4 digits from the bytes 08 00 give "0800". */
	public String readBCD_c(int digits) throws PayException {
		// An odd count reads a whole byte and drops its low nibble, e.g. 3 digits from 12 30 give
		// "123".
		return HEX.bytesToHex(readBytes((digits + 1) / 2)).substring(0, digits);
	}

	public String readASCII(int len) throws PayException {
		// ISO-8859-1 maps each byte to one char, so no byte is lost.
		return new String(readBytes(len), PayOutputStream.ASCII);
	}

	public int available() {
		return data.length - pos;
	}
}
