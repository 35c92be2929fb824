package com.unionpay.cloudpos.pinpad;

import com.unionpay.cloudpos.OperationResult;

/**
 * The object to return result of the PIN input.
 */
public interface PINPadOperationResult extends OperationResult {
    /**
     * Gets the data PIN block result.
     *
     * @return the data PIN block result
     */
    byte[] getEncryptedPINBlock();
}
