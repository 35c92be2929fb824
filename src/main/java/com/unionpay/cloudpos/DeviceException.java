package com.unionpay.cloudpos;

/**
 * This class represents exception of devices.
 */
public class DeviceException extends Exception {

	private static final long serialVersionUID = 4066743061223798736L;
	private int code;

	/**
	 * Construct the DeviceException with error code.
	 * 
	 * @param code
	 *            error code
	 */
	public DeviceException(int code) {
		// The code is the only state; the message stays null.
		this.code = code;
	}

	/**
	 * Get the error code.
	 * 
	 * @return error code
	 */
	final public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		// The code is printed ahead of the default exception text.
		String info = "Code:" + code + " " + super.toString();
		return info;
	}
}
