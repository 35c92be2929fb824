/*
 * Stand-in for the WangPOS device SDK's device manager (com.device.sdk, a vendor SDK; not served):
 * getDevice gives the terminal's devices by their CloudPOS names; this terminal has the PIN pad
 * ("cloudpos.device.pinpad") only, one for the application.
 */
package com.device.sdk;

import android.content.Context;

import com.device.sdk.pinpad.PinPadDevice;

public class DeviceManager {
    private static DeviceManager instance;
    private final PinPadDevice pinpad = new PinPadDevice();

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** The device of the name, or null when the terminal has none. */
    public Object getDevice(String name) {
        return "cloudpos.device.pinpad".equals(name) ? pinpad : null;
    }
}
