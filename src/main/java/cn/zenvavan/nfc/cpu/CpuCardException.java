package cn.zenvavan.nfc.cpu;

import com.unionpay.cloudpos.impl.HEX;

/** A card command that failed: a message, or a code (a status word, or 8 for a bad length). */
public class CpuCardException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public CpuCardException(String message) {
		super(message);
		// -1 marks a message-only failure. Status words are 0 to 0xFFFF, so -1 never clashes with
		// one.
		code = -1;
	}

	public CpuCardException(int code) {
		// The message shows the code as two-byte hex.
		super("card error " + HEX.toBeHex(code, 2));
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
