package com.unionpay.cloudpos.impl.card;

import android.nfc.tech.MifareClassic;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.card.Card;

/** A Mifare Classic card that a reader found; the reader fills in the fields. */
public class MifareCardImpl implements Card {
	/** 0 while the reader is open, -1 once it is closed. */
	public int deviceState = -1;
	public boolean cardPresent;
	public boolean connected;
	public MifareClassic mifareClassic;
	public int cardType;
	public int cardCategory;
	public byte[] id;
	public int status;
	public byte[] cardId;

	@Override
	public int getStatus() throws DeviceException {
		// -1 once the reader is closed; otherwise the status the reader set is returned as it is.
		if (deviceState != 0) {
			throw new DeviceException(-1);
		}
		return status;
	}
}
