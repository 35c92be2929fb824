/*
 * Stand-in for the AIDL interface of the Weipos tablet launcher service (a device service of the
 * Weipos terminal; not served). Stub is for implementations in this process: asInterface gives the
 * local object of a binder, or null for a binder of another process.
 */
package cn.zenvavan.service.tabui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ITabUIService extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.tabui.ITabUIService";

    List<String> getAppCustomSet() throws RemoteException;

    boolean setAppCustomSet(String pkg) throws RemoteException;

    boolean removeAppCustomSet(String pkg) throws RemoteException;

    abstract class Stub extends Binder implements ITabUIService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITabUIService asInterface(IBinder binder) {
            return binder == null ? null : (ITabUIService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
