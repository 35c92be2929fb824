/*
 * Result of a device operation, exposed as a single integer result code.
 */
package com.unionpay.cloudpos;

public abstract interface OperationResult {
	public abstract int getResultCode();
}
