package com.unionpay.cloudpos.pinpad;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;

/**
 * The pinpad device object to access methods of PIN pad related.
 * PIN密码键盘类，用于使用密码键盘输入密码
 */
public interface PINPadDevice extends Device {
    /**
     * Sets limits of the input PIN digits.
     *
     * @param min the min value
     * @param max the max value
     * @throws DeviceException throws when any condition is not met
     */
    void setPINLength(int min, int max) throws DeviceException;

    /**
     * Loads master key into the PIN pad.
     *
     * @throws DeviceException throws when any condition is not met
     */
    void updateMasterKey(int keyArea, int mode, byte[] main_key) throws DeviceException;

    /**
     * Sets other setting for the PIN pad.
     *
     * @throws DeviceException throws when any condition is not met
     */
    void setSetting(int mode, String operation) throws DeviceException;

    /**
     * Loads working key into the PIN pad.
     *
     * @throws DeviceException throws when any condition is not met
     */
    void updateUserKey(int type, byte[] key, byte[] data) throws DeviceException;

    /**
     * Starts listening to PIN digits input.<br/>
     * If the listening cannot start, it will throw a {@link DeviceException}.<br/>
     * The result is passed to the listener.
     *
     * @throws DeviceException throws when start listening failed.
     */
    void listenForPinBlock(KeyInfo type, String message, boolean loop, OperationListener listener, int timeout) throws DeviceException;

    /**
     * Encrypts the data in input byte array.
     *
     * @throws DeviceException throws when any condition is not met
     */
    byte[] encryptData(KeyInfo type, int keyID, byte[] data) throws DeviceException;

    /**
     * Calculates MAC value of the input data.
     *
     * @throws DeviceException throws when any condition is not met
     */
    byte[] calculateMac(KeyInfo type, byte[] data) throws DeviceException;
}
