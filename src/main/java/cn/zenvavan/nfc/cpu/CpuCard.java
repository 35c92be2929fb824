package cn.zenvavan.nfc.cpu;

import com.unionpay.cloudpos.impl.HEX;

/** A CPU card's answers to APDUs. */
public final class CpuCard {

	/** One answer: the status word (e.g. 0x9000) and the data before it. */
	public static class CmdResult {
		public final int sw;
		public final byte[] rdata;

		public CmdResult(int sw, byte[] rdata) {
			this.sw = sw;
			this.rdata = rdata;
		}

		/** Throws unless the status word is the expected one. */
		public void check(int expected) throws CpuCardException {
			if (sw != expected) {
				// The exception's code is the status word the card actually gave.
				throw new CpuCardException(sw);
			}
		}

		@Override
		public String toString() {
			// The data in hex, then the status word as two bytes, e.g. "... SW=9000".
			return HEX.bytesToHex(rdata) + " SW=" + HEX.toBeHex(sw, 2);
		}
	}

	/**
	 * Only a holder for nested types; it is never instantiated.
	 */
	private CpuCard() {
	}
}
