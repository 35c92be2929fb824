/*
 * Connection lifecycle shared by devices: connect asynchronously, check the link state, and
 * disconnect.
 */
package com.youzan.cashier.support.core;

import rx.Observable;

public interface IConnection {

    boolean isConnected();

    Observable<?> connect();

    void disconnect();
}
