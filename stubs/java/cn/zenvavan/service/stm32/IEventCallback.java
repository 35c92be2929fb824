/*
 * Stand-in for the AIDL interface of the event callback of the Weipos co-processor (a device
 * service of the Weipos terminal; not served). Stub is for implementations in this process.
 */
package cn.zenvavan.service.stm32;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEventCallback extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.stm32.IEventCallback";

    void onEventCallback(int event) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact, so remote calls never arrive.
     */
    abstract class Stub extends Binder implements IEventCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
