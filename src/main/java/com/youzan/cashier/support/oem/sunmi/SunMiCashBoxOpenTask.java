/*
 * Opens the cash drawer through the device's printer service as a callable task, using the binding
 * held by an associated AIDL printer.
 */
package com.youzan.cashier.support.oem.sunmi;

import com.youzan.cashier.support.core.DeviceException;

import java.util.concurrent.Callable;

import woyou.aidlservice.jiuiv5.IWoyouService;

class SunMiCashBoxOpenTask implements Callable<Integer> {

    /**
     * Must be set before call runs; the binding is read from it.
     */
    SunMiAidlPrinter printer;

    @Override
    public Integer call() throws Exception {
        IWoyouService service = IWoyouService.Stub.asInterface(printer.connection.getBinder());
        if (service == null) {
            throw new DeviceException(1, "aidl is disconnected");
        }
        // A RemoteException from this call propagates to the caller; 0 is returned only when the
        // call completes.
        service.d(null);
        return 0;
    }
}
