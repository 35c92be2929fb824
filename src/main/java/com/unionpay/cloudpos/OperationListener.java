package com.unionpay.cloudpos;

/** Receives the result of a device operation that ends later (a swipe, a card, a PIN). */
public interface OperationListener {
	/**
	 * PINPadDeviceImpl calls this on its own handler thread, not the main one.
	 */
	void handleResult(OperationResult result);
}
