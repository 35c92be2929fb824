package com.unionpay.cloudpos.card;

import com.unionpay.cloudpos.DeviceException;

/**
 * This interface is to access CPU card.
 */
public interface CPUCard extends Card {

	/**
	 * Powers the card and returns its Answer to Reset.
	 */
	public ATR powerOn() throws DeviceException;
}
