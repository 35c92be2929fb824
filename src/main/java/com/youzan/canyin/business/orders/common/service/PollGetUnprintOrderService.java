/*
 * Polls for orders that were not printed while the service runs, and hands the loading to
 * PrintRecordManager. The first start command builds one interval subscription, the started flag
 * makes later start commands leave it alone, and onDestroy cancels it. Each tick checks the login
 * and printer availability before asking for unprinted orders.
 */
package com.youzan.canyin.business.orders.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.youzan.canyin.business.orders.common.PrintRecordManager;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.router.Navigator;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class PollGetUnprintOrderService extends Service {

    private Subscription subscription;
    private boolean started = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!started) {
            started = true;
            // The first tick comes after 10 seconds, then one every 60. Observable.interval emits
            // on RxJava's computation scheduler by default, so the poll runs off the main thread.
            // The work sits in doOnNext, the subscriber itself does nothing, and errors go to the
            // default ActionError handler.
            subscription = Observable.interval(10, 60, TimeUnit.SECONDS)
                    .doOnNext(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            printUnprintedOrders();
                        }
                    })
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {

                        }
                    }, ActionError.getDefault());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void printUnprintedOrders() {
        if (AccountsManager.isLoggedIn(this)) {
            List printers = (List) Navigator.invoke("getLocalAvailablePrinters");
            // With no local printer available the tick is skipped, so nothing loads until a
            // printer appears. Logged-out ticks are skipped the same way.
            if (!printers.isEmpty()) {
                PrintRecordManager.getInstance(PollGetUnprintOrderService.this)
                        .loadUnprintOrders(PollGetUnprintOrderService.this);
            }
        }
    }
}
