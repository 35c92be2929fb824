/*
 * Stand-in for the AIDL interface of the Weipos system UI service (a device service of the Weipos
 * terminal; not served). Stub.asInterface gives the local object of a binder, or null for a binder
 * of another process.
 */
package cn.zenvavan.service.ui;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IUIService extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.ui.IUIService";

    boolean removeFromCustomPkgList(String pkg) throws RemoteException;

    boolean saveToCustomPkgList(String pkg) throws RemoteException;

    List<String> getFromPreference() throws RemoteException;

    boolean setApnStatus(String pkg, String action, String iconName, String defaultNePin, String defaultNePort, String log) throws RemoteException;

    abstract class Stub {
        /**
         * An AIDL-generated Stub would wrap a remote binder in a proxy.
         */
        public static IUIService asInterface(IBinder binder) {
            return binder == null ? null : (IUIService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
