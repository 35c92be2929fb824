/*
 * Open and close lifecycle for terminal devices; both may throw DeviceException.
 */
package com.unionpay.cloudpos;

public abstract interface Device {
	public abstract void open() throws DeviceException;

	public abstract void close() throws DeviceException;
}
