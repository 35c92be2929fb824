/*
 * Stand-in for the AIDL interface of the Weipos tablet launcher service (a device service of the
 * Weipos terminal; not served). Stub.asInterface gives the local object of a binder, or null for a
 * binder of another process.
 */
package cn.zenvavan.service.tabui;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ITabUIService extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.tabui.ITabUIService";

    List<String> getAppCustomSet() throws RemoteException;

    boolean setAppCustomSet(String pkg) throws RemoteException;

    boolean removeAppCustomSet(String pkg) throws RemoteException;

    abstract class Stub {
        /**
         * An AIDL-generated Stub would wrap a remote binder in a proxy.
         */
        public static ITabUIService asInterface(IBinder binder) {
            return binder == null ? null : (ITabUIService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
