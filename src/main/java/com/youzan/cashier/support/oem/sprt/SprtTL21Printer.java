/*
 * Drives a printer that can answer in two command languages and detects which one is active before
 * printing. A subscription to incoming connection bytes sets the protocol and paper width from
 * each reply. getProtocol writes a header, then waits on this object's monitor until that
 * subscriber calls notify or three seconds pass. connect starts the subscription, disconnect ends
 * it, and getStatus starts a detection in the background before reporting status.
 */
package com.youzan.cashier.support.oem.sprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.utils.RxUtil;
import com.youzan.cashier.support.utils.TSPLHelper;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class SprtTL21Printer extends BTPrinter {

    /**
     * Holds the byte listener across connects; it is not serialized.
     */
    private transient Subscription protocolSubscription;

    public SprtTL21Printer(@NonNull BTConnection connection) {
        super(connection, IPrinter.PagerType.PAGER_WIDTH_58);
    }

    @Override
    public Observable connect() {
        // The listener is attached before connecting so that replies to later detection requests
        // are observed.
        subscribeProtocol();
        return super.connect();
    }

    @Override
    public void disconnect() {
        if (protocolSubscription != null) {
            protocolSubscription.unsubscribe();
        }
        super.disconnect();
    }

    // a single 0x1 byte from the printer means it runs in TSPL mode
    private void subscribeProtocol() {
        // A new listener is made only when none exists or the previous one was unsubscribed by
        // disconnect, so at most one is active.
        if (protocolSubscription == null || protocolSubscription.isUnsubscribed()) {
            protocolSubscription = connection.observeBytes()
                    .compose(new RxUtil.SchedulerTransformer())
                    .subscribe(new Action1<byte[]>() {
                        @Override
                        public void call(byte[] bytes) {
                            synchronized (SprtTL21Printer.this) {
                                if (bytes != null && bytes.length == 1 && bytes[0] == 0x1) {
                                    protocol = IPrinter.Protocol.TSPL;
                                    setPagerType(IPrinter.PagerType.PAGER_WIDTH_48);
                                } else {
                                    protocol = IPrinter.Protocol.ESC;
                                    setPagerType(IPrinter.PagerType.PAGER_WIDTH_58);
                                }
                                // Wakes a getProtocol call blocked in wait on this same monitor.
                                SprtTL21Printer.this.notify();
                            }
                        }
                    });
        }
    }

    @Override
    protected void beforePrint() throws DeviceException {
        super.beforePrint();
        // Clears the shared offset state at the start of each print job.
        TSPLHelper.resetOffsets();
    }

    @Override
    public String getName() {
        return "SP-TL21";
    }

    @Override
    public Observable<Integer> getStatus() {
        // The emitted protocol is discarded; the subscription only starts the write and wait so
        // the listener can update protocol and paper width.
        getProtocol().subscribe(new Action1<IPrinter.Protocol>() {
            @Override
            public void call(IPrinter.Protocol result) {
                // only triggers the protocol detection
            }
        });
        return super.getStatus();
    }

    @Override
    public Observable<IPrinter.Protocol> getProtocol() {
        return Observable.fromCallable(new Callable<IPrinter.Protocol>() {
            @Override
            public IPrinter.Protocol call() throws Exception {
                try {
                    // A failed write is only logged, and the call still waits for a reply.
                    connection.write(TSPLHelper.getHeaderBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (SprtTL21Printer.this) {
                    // Blocks for up to 3000 ms; without a reply it returns the protocol value
                    // already held.
                    SprtTL21Printer.this.wait(3000L);
                }
                return protocol;
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }
}
