package com.youzan.cashier.support.core;

/**
 * A device that can open a cash box.
 */
public interface IMoneyBox {
}
