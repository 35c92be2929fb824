/*
 * Stand-in for the AIDL interface of the answer callback of the Weipos communication service (a
 * device service of the Weipos terminal; not served). Stub is for implementations in this process.
 */
package cn.zenvavan.service.acc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.shellinfo.wall.remote.ParamMap;

public interface ILEDListener extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.acc.ILEDListener";

    void onSuccess(ParamMap result) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact, so remote calls never arrive.
     */
    abstract class Stub extends Binder implements ILEDListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
