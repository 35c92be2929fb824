package com.unionpay.cloudpos.card;

/**
 * This class represents the ATR (Answer to Reset) of ICC (Integrated Circuit
 * Card).
 */
public class ATR {
	/**
	 * The arrays are kept as given and not copied, so changes made by the caller show through.
	 */
	private byte[] initialBytes;
	private byte[] historicalBytes;

	/**
	 * Constructs the ATR with the given Initial Bytes and Historical Bytes.
	 */
	public ATR(byte[] initialBytes, byte[] historicalBytes) {
		this.initialBytes = initialBytes;
		this.historicalBytes = historicalBytes;
	}

	/**
	 * Gets the Initial bytes of the ATR.
	 * 
	 * @return the initial bytes
	 */
	public byte[] getInitialBytes() {
		// Returns the stored array itself, not a copy.
		return this.initialBytes;
	}
}
