package com.unionpay.cloudpos.led;

import com.unionpay.cloudpos.Device;

/** The terminal's status lights. */
public interface LEDDevice extends Device {
}
