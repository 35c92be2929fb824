package com.youzan.cashier.support.rx;

import com.youzan.cashier.support.core.IDevice;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class RxDevice {

    /**
     * Polls the device's status every period milliseconds and emits it when it changes; a tick
     * that comes while the last status is still awaited is skipped.
     */
    public static Observable<Integer> observeState(final IDevice device, long period) {
        // The first poll runs at once, and distinctUntilChanged always lets the first status
        // through. An error from getStatus ends the stream, and a status that never completes
        // stalls every later poll.
        return Observable.interval(0, period, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .concatMap(tick -> device.getStatus())
                .distinctUntilChanged();
    }
}
