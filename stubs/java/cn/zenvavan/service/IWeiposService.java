/*
 * Stand-in for the AIDL interface of the Weipos device service, which hands out its sub-services by
 * name (a device service of the Weipos terminal; not served). Stub is for implementations in this
 * process.
 */
package cn.zenvavan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWeiposService extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.IWeiposService";

    IBinder getService(String name) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact, so remote calls never arrive.
     */
    abstract class Stub extends Binder implements IWeiposService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
