/*
 * Runs print jobs by driving three subclass hooks: print calls beforePrint once, then printItem
 * for every item of every non-null PrintInfoList, then endPrint, all inside one Observable
 * callable. Each item gets its own copy of its list's Format with the item type filled in, so
 * hooks can change that copy without touching the list. A lock on the AbsPrinter class lets only
 * one job run at a time, across all subclass instances. The protocol starts as COMMON and
 * subclasses may replace it. Attributes hold free-form values keyed by string.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.model.ImageItem;
import com.youzan.cashier.support.model.PrintInfoList;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.utils.RxUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 抽象打印机
 */
public abstract class AbsPrinter implements IPrinter {

    public Protocol protocol = Protocol.COMMON;
    protected PagerType pagerType;
    /**
     * Plain HashMap store for extra settings; setting an existing key replaces its value.
     */
    protected final Map<String, Object> attributes;

    public AbsPrinter(@NonNull PagerType pagerType) {
        this.pagerType = pagerType;
        this.attributes = new HashMap<>();
    }

    @Override
    public Observable<Protocol> getProtocol() {
        return Observable.just(protocol);
    }

    public Object getAttribute(@NonNull String key) {
        return attributes.get(key);
    }

    public void setAttribute(@NonNull String key, @NonNull Object value) {
        attributes.put(key, value);
    }

    @Override
    public Observable<?> print(@NonNull List<PrintInfoList> infos) {
        return Observable.fromCallable((Callable<Object>) () -> {
            // The lock is class-wide, so even two different printer instances cannot interleave
            // their hooks, and a buffer a subclass fills in beforePrint stays intact until its
            // endPrint.
            synchronized (AbsPrinter.class) {
                try {
                    beforePrint();
                    for (PrintInfoList info : infos) {
                        if (info == null) continue;
                        for (IPrintItem item : info.printItems) {
                            // A list without a format gets a default one, which is stored back
                            // into the caller's object.
                            if (info.format == null) {
                                info.format = new Format();
                            }
                            // The list format is cloned per item, so setItemType below never
                            // alters it.
                            Format format = (Format) info.format.clone();
                            if (item instanceof QrCodeItem) {
                                format.setItemType(1);
                            } else if (item instanceof ImageItem) {
                                format.setItemType(2);
                            } else {
                                format.setItemType(0);
                            }
                            printItem(format, item);
                        }
                    }
                    endPrint();
                } catch (Exception e) {
                    // The error is logged and rethrown, so the subscriber's onError receives the
                    // hook failure and endPrint is skipped.
                    e.printStackTrace();
                    throw e;
                }
            }
            return null;
        }).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public PagerType getPagerType() {
        return pagerType;
    }

    public void setPagerType(PagerType pagerType) {
        this.pagerType = pagerType;
    }

    @WorkerThread
    protected abstract void printItem(Format format, IPrintItem item) throws DeviceException;

    @WorkerThread
    protected abstract void beforePrint() throws DeviceException;

    @WorkerThread
    protected abstract void endPrint() throws DeviceException;
}
