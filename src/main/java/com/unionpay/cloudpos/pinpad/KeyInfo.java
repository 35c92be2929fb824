package com.unionpay.cloudpos.pinpad;

/** Which key of the PIN pad an operation uses: its kind (master, PIN, MAC, track). */
public class KeyInfo {
	/**
	 * getKeyType is the key of PINPadDeviceImpl's working-key map.
	 */
	public static final int KEY_TYPE_MASTER = 0;
	public static final int KEY_TYPE_PIN = 1;
	public static final int KEY_TYPE_MAC = 2;
	public static final int KEY_TYPE_TD = 3;

	private final int keyType;

	public KeyInfo(int keyType) {
		this.keyType = keyType;
	}

	public int getKeyType() {
		return keyType;
	}
}
