package cn.zenvavan.pay.iso8583;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.Util;

import java.util.Arrays;

/**
 * The layout of one ISO8583 field, from a spec entry "number:name,TYPE" where TYPE is N, AN, ANS or
 * B with its length (digits, characters or bits), optionally after LLVAR- or LLLVAR- for a variable
 * length, e.g. "2:主账号,LLVAR-N19". N fields are BCD, two digits a byte (fixed ones right-aligned,
 * variable ones left-aligned), and lengths are BCD too, unless the layout is ASCII: then digits and
 * lengths are ASCII characters. AN and ANS are bytes, fixed ones filled up with spaces; B is binary.
 */
public class Field {
	public final int id;
	public final String name;
	/** N, AN, ANS or B. */
	public final String type;
	/** Digits, characters or bits (B). */
	public final int length;
	/** 0 for a fixed length, 2 for LLVAR, 3 for LLLVAR. */
	public final int lengthDigits;
	/** Whether digits and lengths are written in ASCII rather than BCD. */
	public final boolean ascii;

	Field(int id, String name, String type, int length, int lengthDigits, boolean ascii) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.length = length;
		this.lengthDigits = lengthDigits;
		this.ascii = ascii;
	}

	/**
	 * Parses a spec of ';'-separated entries into an array indexed by field number (65 entries);
	 * numbers that the spec does not name stay null. ascii: the layout writes digits in ASCII.
	 */
	public static Field[] makeItems(String format, boolean ascii) {
		Field[] items = new Field[65];
		for (String entry : format.split(";")) {
			entry = entry.trim();
			if (entry.length() == 0) {
				continue;
			}
			int colon = entry.indexOf(':');
			// The last comma is used, so a name containing commas still parses. A missing colon or
			// comma throws.
			int comma = entry.lastIndexOf(',');
			int id = Integer.parseInt(entry.substring(0, colon).trim());
			String spec = entry.substring(comma + 1).trim();
			int lengthDigits = 0;
			if (spec.startsWith("LLLVAR-")) {
				lengthDigits = 3;
				spec = spec.substring(7);
			} else if (spec.startsWith("LLVAR-")) {
				lengthDigits = 2;
				spec = spec.substring(6);
			}
			int d = 0;
			// The type is the letters before the first digit: "N19" gives N and 19. A spec with no
			// digit throws StringIndexOutOfBoundsException.
			while (!Character.isDigit(spec.charAt(d))) {
				d++;
			}
			items[id] = new Field(id, entry.substring(colon + 1, comma), spec.substring(0, d),
					Integer.parseInt(spec.substring(d)), lengthDigits, ascii);
		}
		return items;
	}

	boolean isNumeric() {
		return "N".equals(type);
	}

	/**
	 * The content as it is held in a Body: the digits of an N field, the bytes of the others; a
	 * fixed N field is filled up with leading zeros, a fixed AN/ANS field with trailing spaces.
	 */
	byte[] normalize(byte[] value) throws PayException {
		// A fixed B length is in bits, and is held as bytes: 64 gives 8.
		int max = "B".equals(type) && lengthDigits == 0 ? length / 8 : length;
		if (value.length > max) {
			throw new PayException("field " + id + " (" + name + ") too long: " + value.length + " > " + max);
		}
		// Variable-length values are kept as given, without padding.
		if (lengthDigits > 0 || value.length == max) {
			return value;
		}
		byte[] out = new byte[max];
		if (isNumeric()) {
			Arrays.fill(out, (byte) '0');
			// Numbers are right-aligned with zeros: amount "100" in an N12 field becomes
			// "000000000100".
			System.arraycopy(value, 0, out, max - value.length, value.length);
		} else {
			Arrays.fill(out, "B".equals(type) ? 0 : (byte) ' ');
			System.arraycopy(value, 0, out, 0, value.length);
		}
		return out;
	}

	void write(PayOutputStream os, byte[] value) throws PayException {
		String digits = isNumeric() ? new String(value, PayOutputStream.ASCII) : null;
		if (lengthDigits > 0) {
			// The length counts digits for an N field (the value holds one ASCII byte per digit)
			// and bytes for the others.
			String len = Util.to(value.length, lengthDigits);
			if (ascii) {
				os.writeASCII(len);
			} else {
				// Three length digits get a leading zero to fill two BCD bytes: 123 goes out as 01
				// 23.
				os.writeBCD_c(lengthDigits == 3 ? "0" + len : len);
			}
		}
		if (digits == null || ascii) {
			os.writeBytes(value);
		} else if (lengthDigits == 0 && (digits.length() & 1) == 1) {
			// An odd fixed N field is right-aligned, so "123" becomes the bytes 01 23.
			os.writeBCD_c("0" + digits);
		} else {
			os.writeBCD_c(digits);
		}
	}

	byte[] read(PayInputStream is) throws PayException {
		int len;
		if (lengthDigits == 0) {
			len = "B".equals(type) ? length / 8 : length;
		} else {
			// In BCD an LL length takes one byte and an LLL length two bytes, the second with a
			// leading zero.
			String l = ascii ? is.readASCII(lengthDigits) : is.readBCD_c(lengthDigits == 3 ? 4 : 2);
			try {
				len = Integer.parseInt(l);
			} catch (NumberFormatException e) {
				throw new PayException("field " + id + " bad length " + l, e);
			}
			// A length beyond the layout is refused before any content is read.
			if (len > length) {
				throw new PayException("field " + id + " too long: " + len);
			}
		}
		if (!isNumeric() || ascii) {
			return is.readBytes(len);
		}
		// BCD fills whole bytes, so 19 digits read 20. A fixed field keeps the last len digits and
		// a variable one the first, mirroring write.
		String digits = is.readBCD_c((len + 1) / 2 * 2);
		digits = lengthDigits == 0 ? digits.substring(digits.length() - len) : digits.substring(0, len);
		return digits.getBytes(PayOutputStream.ASCII);
	}
}
