package com.unionpay.cloudpos;

/**
 * This interface represents the specification of terminal.
 * 
 */
public abstract interface TerminalSpec {

	/**
	 * Get the serial number of terminal.
	 * 
	 * @return the serial number
	 */
	public abstract String getSerialNumber();
}
