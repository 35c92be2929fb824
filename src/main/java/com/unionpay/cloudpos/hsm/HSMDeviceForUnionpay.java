package com.unionpay.cloudpos.hsm;

import com.unionpay.cloudpos.Device;

/** The terminal's security module as UnionPay's applications use it. */
public interface HSMDeviceForUnionpay extends Device {
}
