/*
 * Common device contract of a status stream, an address and a name; it extends Serializable, so
 * implementations are serializable too.
 */
package com.youzan.cashier.support.core;

import java.io.Serializable;

import rx.Observable;

public interface IDevice extends Serializable {

    enum DeviceType {
        LOCAL,
        BT,
        HTTP,
    }

    Observable<Integer> getStatus();

    String getAddress();

    String getName();
}
