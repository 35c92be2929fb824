/*
 * Process-wide registry of known devices, built once by init and read through getInstance. The
 * constructor seeds the list with the built-in printer and cashier from DeviceUtil, then merges
 * the serialized device cache in the external cache directory, where a cached entry replaces a
 * built-in entry for the same device. Each device added or replaced gets a state subscription
 * keyed by its address; each update sets the DeviceInfo's state, publishes it to observeDeviceInfo
 * subscribers and tries to reconnect enabled, offline connections. Changes through registerDevice,
 * removeDevice and replaceAndSave rewrite the whole cache file, and print sends jobs to several
 * printers and zips their result codes.
 */
package com.youzan.cashier.support;

import android.content.Context;
import android.util.Log;

import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.core.IDevice;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.model.CashBoxOpenItem;
import com.youzan.cashier.support.model.PrintInfoList;
import com.youzan.cashier.support.rx.RxDevice;
import com.youzan.cashier.support.utils.DeviceUtil;
import com.youzan.cashier.support.utils.RxUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * Device Manager
 * <p/>
 * A class to manage all known device.
 */
public class DeviceManager {

    private final Context context;
    /**
     * Package-visible so DeviceFilterFunc can read it; addIfAbsent and replaceDevice keep at most
     * one entry per device as judged by isSameDevice.
     */
    final List<DeviceInfo> devices;

    private static DeviceManager instance;
    /**
     * Keyed by device address; subscribeDevice cancels the entry for an address before storing a
     * new one.
     */
    private Map<String, Subscription> subscriptions = new HashMap<>();

    /**
     * The SerializedSubject lets state callbacks from different threads call onNext without
     * overlapping.
     */
    private final SerializedSubject<Object, Object> subject;

    private DeviceManager(Context context) {
        this.subject = new SerializedSubject<>(PublishSubject.create());

        this.context = context;
        this.devices = new ArrayList<>();

        // Built-in devices are added before loading the cache so that a cached entry for the same
        // device replaces them and restores its saved name and enabled flag.
        DeviceInfo printer = findPrinter();
        if (printer != null) {
            addIfAbsent(printer);
        }
        DeviceInfo cashier = findCashier();
        if (cashier != null) {
            addIfAbsent(cashier);
        }
        loadDevices();
    }

    public static void init(Context context) {
        // Only the first call creates the instance; later calls with another context are ignored.
        // The application context is stored so no activity is held.
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager(context.getApplicationContext());
                }
            }
        }
    }

    public static DeviceManager getInstance() {
        // Returns null until init has been called, and DeviceInfo setters use this directly.
        return instance;
    }

    /**
     * Creates the default printer, if there is one.
     */
    private DeviceInfo findPrinter() {
        IPrinter printer = DeviceUtil.createPrinter(context);
        if (printer == null) {
            return null;
        }
        return new DeviceInfo(printer);
    }

    /**
     * Creates the default cashier, if there is one.
     */
    private DeviceInfo findCashier() {
        ICashier cashier = DeviceUtil.createCashier(context);
        if (cashier == null) {
            return null;
        }
        return new DeviceInfo(cashier);
    }

    /**
     * Reads the cached devices; a cached device replaces a known one that is the same device.
     */
    private void loadDevices() {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(context
                    .getExternalCacheDir() + File.separator + "devices_cache"));
            DeviceInfo device;
            boolean success;
            // The file holds no end marker, so reading normally stops with an EOFException caught
            // below; a missing file also lands there and leaves only the built-in devices.
            while ((device = (DeviceInfo) in.readObject()) != null) {
                success = addIfAbsent(device);
                // addIfAbsent fails only when the same device is already listed, so the cached
                // copy takes that entry's place.
                if (!success) {
                    // 设备列表中含能替换自身的设备
                    replaceDevice(device);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private boolean saveDevices() {
        ObjectOutputStream out = null;
        boolean success = true;
        try {
            out = new ObjectOutputStream(new FileOutputStream(context
                    .getExternalCacheDir() + File.separator + "devices_cache"));
            // The whole file is overwritten with the current list, in list order.
            for (DeviceInfo device : devices) {
                out.writeObject(device);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure makes registerDevice return null and replaceAndSave return false
            // even though the in-memory list has already changed.
            success = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return success;
    }

    /**
     * Get all known printers. It will check the enable/disable and connected conditions.
     *
     * @param condition bit flags: 1 offline, 2 online, 4 disabled, 8 enabled
     * @return a list of known printers
     */
    public List<DeviceInfo> getPrinters(int condition) {
        return filterDevices(condition, IPrinter.class);
    }

    /**
     * Uses the same branch order as DeviceFilterFunc; e.g. condition 9 (1|8) returns every enabled
     * printer plus disabled printers that are offline, but not disabled online ones.
     */
    private List<DeviceInfo> filterDevices(int condition, Class<? extends IDevice> clazz) {
        List<DeviceInfo> result = new ArrayList<>();
        for (DeviceInfo printer : devices) {
            if (clazz.isAssignableFrom(printer.getDevice().getClass())) {
                if ((condition & 2) == 2 && printer.isOnline()) {
                    result.add(printer);
                } else if ((condition & 4) == 4
                        && !printer.isEnabled()) {
                    result.add(printer);
                } else if ((condition & 8) == 8
                        && printer.isEnabled()) {
                    result.add(printer);
                } else if ((condition & 1) == 1
                        && !printer.isOnline()) {
                    result.add(printer);
                }
            }
        }
        return result;
    }

    /**
     * Emits the given printer if its protocol is contained in the given mask, else null.
     *
     * @param info      the DeviceInfo of a printer
     * @param condition the protocol mask
     * @return an observable of the printer or null
     */
    Observable<DeviceInfo> createProtocolObservable(final DeviceInfo info, final int condition) {
        // The cast assumes a printer; DeviceFilterFunc calls this only for IPrinter devices.
        return ((IPrinter) info.getDevice()).getProtocol()
                .flatMap(new Func1<IPrinter.Protocol, Observable<DeviceInfo>>() {
                    @Override
                    public Observable<DeviceInfo> call(IPrinter.Protocol protocol) {
                        // The protocol passes when all of its code bits are in the mask; e.g. code
                        // 2 passes mask 3 but not mask 1, which emits null instead.
                        if ((condition & protocol.getCode()) == protocol.getCode()) {
                            return Observable.just(info);
                        }
                        return Observable.just((DeviceInfo)null);
                    }
                });


    }

    /**
     * Prints the given info lists on every given printer, optionally opening the cash box too.
     * Emits one result code per printer: 0 on success, else an error code.
     */
    @SuppressWarnings({"unchecked"})
    public synchronized Observable<List<Integer>> print(
            List<DeviceInfo> printers,
            List<PrintInfoList> infoLists,
            boolean earnCash) {
        // Copies the input so that appending the cash-box job does not change the caller's list.
        List<PrintInfoList> allInfoLists = new ArrayList<>();
        if (null != infoLists) {
            allInfoLists.addAll(infoLists);
        }
        // Opening the cash box is sent as an extra, separate info list after the others, to every
        // printer.
        if (earnCash) {
            PrintInfoList infoList = new PrintInfoList();
            infoList.printItems = new ArrayList<>();
            infoList.printItems.add(new CashBoxOpenItem());
            allInfoLists.add(infoList);
        }
        // Stays null only when printers is empty, which leads to the error below.
        List<Observable<Integer>> printObservables = null;
        for (DeviceInfo info : printers) {
            if (printObservables == null) {
                printObservables = new ArrayList<>();
            }
            if (info == null || !(info.getDevice() instanceof IPrinter)) {
                // Code 3 stands in for a null or non-printer entry so that each input position
                // still gets one result.
                printObservables.add(Observable.just(3));
            } else {
                printObservables.add(((IPrinter) info.getDevice()).print(allInfoLists)
                        .map(new Func1() {
                            @Override
                            public Object call(Object o) {
                                // Any item emitted by the printer is taken as success and mapped
                                // to 0.
                                return 0;
                            }
                        })
                        .onErrorResumeNext(new Func1<Throwable, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(Throwable throwable) {
                                // Errors are turned into codes (the DeviceException code,
                                // otherwise -1) so that one failing printer does not end the whole
                                // zip.
                                if (throwable != null && throwable instanceof DeviceException) {
                                    return Observable.just(((DeviceException) throwable).getCode());
                                } else {
                                    return Observable.just(-1);
                                }
                            }
                        }));
            }
        }

        if (printObservables == null) { // Nobody can print
            return Observable.error(new DeviceException(-1, "fail to print"));
        }
        // after all printInfos have print off
        // last  return all print result codes
        return Observable.zip(printObservables,
                new FuncN<List<Integer>>() {
                    @Override
                    public List<Integer> call(Object... args) {
                        List<Integer> result = new ArrayList<>();
                        for (Object arg : args) {
                            result.add((Integer) arg);
                        }
                        return result;
                    }
                })
                .compose(new RxUtil.SchedulerTransformer());
    }

    boolean replaceAndSave(DeviceInfo deviceInfo) {
        // Short-circuits: saves only if a listed entry for the same device was replaced, and
        // returns false for an unknown device.
        return replaceDevice(deviceInfo) && saveDevices();
    }

    public DeviceInfo registerDevice(IDevice device) {
        DeviceInfo deviceInfo = new DeviceInfo(device);
        // Returns null if the same device is already listed or if saving fails; in the second case
        // the device stays listed and subscribed.
        return addIfAbsent(deviceInfo) && saveDevices() ? deviceInfo : null;
    }

    public void removeDevice(DeviceInfo deviceInfo) {
        // Looks up by device identity, not by equals, so an older DeviceInfo for the same device
        // still removes the listed entry.
        final int index = indexOf(deviceInfo.getDevice());
        if (index != -1) {
            if (deviceInfo.getDevice() instanceof IConnection) {
                ((IConnection) deviceInfo.getDevice()).disconnect();
            }
            // Removes the entry, stops its state subscription, then persists the shorter list.
            devices.remove(index);
            unsubscribeDevice(deviceInfo);
            saveDevices();
        }
    }

    private boolean replaceDevice(DeviceInfo deviceInfo) {
        final int index = indexOf(deviceInfo.getDevice());
        if (index != -1) {
            devices.remove(index);
            devices.add(index, deviceInfo);
            // subscribeDevice first cancels the old subscription for this address, so later state
            // updates go to the new DeviceInfo.
            subscribeDevice(deviceInfo);
            return true;
        }
        return false;
    }

    private boolean addIfAbsent(DeviceInfo deviceInfo) {
        final int index = indexOf(deviceInfo.getDevice());
        if (index == -1) {
            devices.add(deviceInfo);
            subscribeDevice(deviceInfo);
            return true;
        }
        return false;
    }

    public Observable<DeviceInfo> observeDeviceInfo() {
        return subject.ofType(DeviceInfo.class)
                .compose(new RxUtil.SchedulerTransformer());
    }

    private int indexOf(IDevice d) {
        // Returns the first match, or -1 when no listed device is the same.
        int index = -1;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).isSameDevice(d)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void unsubscribeDevice(DeviceInfo deviceInfo) {
        //noinspection ConstantConditions
        Subscription subscription = subscriptions.get(deviceInfo.getDevice()
                .getAddress());
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The map entry is removed even when its subscription had already ended.
        subscriptions.remove(deviceInfo.getDevice().getAddress());
    }

    private void subscribeDevice(final DeviceInfo deviceInfo) {
        unsubscribeDevice(deviceInfo);
        //noinspection ConstantConditions
        subscriptions.put(deviceInfo.getDevice().
                getAddress(), RxDevice.observeState(deviceInfo.getDevice(), 2000)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        deviceInfo.setState(integer);
                        onDeviceChanged(deviceInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        deviceInfo.setState(-1);
                        onDeviceChanged(deviceInfo);
                    }
                }));
    }

    private void onDeviceChanged(DeviceInfo deviceInfo) {
        // A callback for a device removed in the meantime cancels its own subscription instead of
        // publishing.
        final int index = indexOf(deviceInfo.getDevice());
        if (index == -1) {
            // device is no longer known
            unsubscribeDevice(deviceInfo);
        } else {
            // Every state update is published, including ones that repeat the previous state.
            subject.onNext(deviceInfo);
            // try to reconnect
            if (deviceInfo.isEnabled() && !deviceInfo.isOnline()) {
                if (deviceInfo.getDevice() instanceof IConnection &&
                        !((IConnection) deviceInfo.getDevice()).isConnected()) {
                    Log.i("BTConnection", "reconnect!");
                    ((IConnection) deviceInfo.getDevice()).connect().subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });

                }
            }
        }
    }
}
