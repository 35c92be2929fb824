package com.unionpay.cloudpos.impl.card;

import android.nfc.tech.IsoDep;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.card.ATR;
import com.unionpay.cloudpos.card.CPUCard;

import java.io.IOException;

/** A contactless CPU card that a reader found; the reader fills in the fields. */
public class CPUCardImpl implements CPUCard {
	/** 0 while the reader is open, -1 once it is closed. */
	public int deviceState = -1;
	public boolean cardPresent;
	public boolean connected;
	public IsoDep isoDep;
	public int cardType;
	public int cardCategory;
	public byte[] id;
	public int status;
	public ATR atr;
	public byte[] cardId;

	@Override
	public ATR powerOn() throws DeviceException {
		// A closed reader or a missing card tag gives -1.
		if (deviceState != 0 || isoDep == null) {
			throw new DeviceException(-1);
		}
		try {
			// connect is skipped when the card is already connected, so powering on twice works.
			if (!isoDep.isConnected()) {
				isoDep.connect();
			}
		} catch (IOException e) {
			throw new DeviceException(-1);
		}
		connected = true;
		// The ATR is built once, from the tag id and the historical bytes, and reused by later
		// power-ons.
		if (atr == null) {
			atr = new ATR(isoDep.getTag().getId(), isoDep.getHistoricalBytes());
		}
		return atr;
	}

	@Override
	public int getStatus() throws DeviceException {
		// The status can be read only while the reader is open (state 0).
		if (deviceState != 0) {
			throw new DeviceException(-1);
		}
		return status;
	}
}
