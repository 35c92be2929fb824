/*
 * Stand-in for the AIDL interface of the Weipos account-and-communication service (a device
 * service of the Weipos terminal; not served). Stub is for implementations in this process:
 * asInterface gives the local object of a binder, or null for a binder of another process.
 */
package cn.zenvavan.service.acc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.shellinfo.wall.remote.ParamMap;

public interface IAccService extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.acc.IAccService";

    void commInvoke(ParamMap params, ILEDListener listener, String url, ParamMap header) throws RemoteException;

    void commNoEncryptInvoke(ParamMap params, ILEDListener listener, String url) throws RemoteException;

    void noSessionKeyInvoke(ParamMap params, ILEDListener listener, String url) throws RemoteException;

    void cancelCommInvoke(String url) throws RemoteException;

    void updateSessionKey(IUpdateSessionKeyCallback callback) throws RemoteException;

    boolean hadSessionKey() throws RemoteException;

    void activeDevice(IActiveDeviceCallback callback) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact, so remote calls never arrive.
     */
    abstract class Stub extends Binder implements IAccService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * An AIDL-generated Stub would wrap a remote binder in a proxy.
         */
        public static IAccService asInterface(IBinder binder) {
            return binder == null ? null : (IAccService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
