package com.youzan.cashier.support.core;

/**
 * A cash register device.
 */
public interface ICashier extends IDevice {
}
