package cn.zenvavan.pay.iso8583;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;

import com.unionpay.cloudpos.impl.HEX;

import java.util.HashMap;

/**
 * One ISO8583 message: the message type (4 digits, BCD or ASCII as the layout writes digits), the
 * primary bitmap (fields 2 to 64) and the fields that the layout given to the constructor describes.
 */
public class Body {
	private final Field[] items;
	/**
	 * Indexed by field number. Slots 0 and 1 stay unused (type and bitmap), and 65 slots cover
	 * fields 2 to 64.
	 */
	private final byte[][] data = new byte[65][];
	private String type;

	public Body(Field[] items) {
		this.items = items;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * The first defined field decides for the whole layout; makeItems gives every field the same
	 * flag.
	 */
	private boolean ascii() {
		for (Field f : items) {
			if (f != null) {
				return f.ascii;
			}
		}
		return false;
	}

	private Field item(int i) throws PayException {
		// Rejects fields 0 and 1 and any number the layout leaves undefined.
		Field f = i > 1 && i < items.length ? items[i] : null;
		if (f == null) {
			throw new PayException("no layout for field " + i);
		}
		return f;
	}

	/** Digits of an N field, text of an AN/ANS field, hex of a B field; null removes the field. */
	public void setField(int i, String value) throws PayException {
		if (value == null) {
			data[i] = null;
		} else {
			setField(i, "B".equals(item(i).type) ? HEX.hexToBytes(value) : value.getBytes(PayOutputStream.ASCII));
		}
	}

	/** The raw content of the field (digits as ASCII for an N field). */
	public void setField(int i, byte[] value) throws PayException {
		data[i] = value == null ? null : item(i).normalize(value);
	}

	/** The field as setField(int, String) takes it; null when absent. */
	public String get(int i) {
		byte[] v = getFieldData(i);
		if (v == null) {
			return null;
		}
		return "B".equals(items[i].type) ? HEX.bytesToHex(v) : new String(v, PayOutputStream.ASCII);
	}

	public byte[] getFieldData(int i) {
		return i > 0 && i < data.length ? data[i] : null;
	}

	/** Puts every present field into the map, as get gives it. */
	public void getFields(HashMap<Integer, String> map) {
		for (int i = 2; i < data.length; i++) {
			if (data[i] != null) {
				map.put(i, get(i));
			}
		}
	}

	public void toByteArray(PayOutputStream os) throws PayException {
		if (type == null) {
			throw new PayException("message type not set");
		}
		byte[] bitmap = new byte[8];
		for (int i = 2; i < data.length; i++) {
			if (data[i] != null) {
				// Field i is bit i-1 counted from the top of the bitmap. Field 2 is byte 0 mask
				// 0x40, and field 64 is byte 7 mask 0x01. The first bit, which flags a secondary
				// bitmap, is never set.
				bitmap[(i - 1) / 8] |= 0x80 >> ((i - 1) % 8);
			}
		}
		if (ascii()) {
			os.writeASCII(type);
		} else {
			os.writeBCD_c(type);
		}
		os.writeBytes(bitmap);
		// Fields go out in ascending number, the order the bitmap implies and read expects.
		for (int i = 2; i < data.length; i++) {
			if (data[i] != null) {
				items[i].write(os, data[i]);
			}
		}
	}

	public void read(PayInputStream is) throws PayException {
		type = ascii() ? is.readASCII(4) : is.readBCD_c(4);
		byte[] bitmap = is.readBytes(8);
		// Fields above 64 cannot be held, so a message flagging them is refused.
		if ((bitmap[0] & 0x80) != 0) {
			throw new PayException("secondary bitmap not supported");
		}
		for (int i = 2; i < data.length; i++) {
			// Clears every slot, so a reused Body keeps nothing from an earlier message.
			data[i] = null;
			if ((bitmap[(i - 1) / 8] & (0x80 >> ((i - 1) % 8))) != 0) {
				data[i] = item(i).read(is);
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[").append(type).append("]");
		for (int i = 2; i < data.length; i++) {
			if (data[i] != null) {
				sb.append("\n").append(i).append(' ').append(items[i].name).append(": ").append(get(i));
			}
		}
		return sb.toString();
	}
}
