package com.unionpay.cloudpos.hsm;

import com.unionpay.cloudpos.Device;

/** The terminal's security module. */
public interface HSMDevice extends Device {
}
