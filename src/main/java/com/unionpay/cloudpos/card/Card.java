package com.unionpay.cloudpos.card;

import com.unionpay.cloudpos.DeviceException;

/**
 * This interface is to get status of user card.
 * 
 */
public interface Card {

	/**
	 * Get the status of card.
	 * 
	 * @return the status of card
	 */

	public int getStatus() throws DeviceException;
}
