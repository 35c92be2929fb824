package com.unionpay.cloudpos;

import android.content.Context;

/**
 * The terminal: its devices by name ("cloudpos.device.printer", "cloudpos.device.msr", ...) and its
 * specification. The devices need the application's context to be set first.
 */
public abstract class POSTerminal {
	/**
	 * Set this to the application's context before calling getDevice.
	 */
	public Context context;

	/** The device of that name, or null when the terminal has none. */
	public abstract Device getDevice(String name);

	public abstract TerminalSpec getTerminalSpec();
}
