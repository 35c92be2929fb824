/*
 * Stand-in for the AIDL interface of the Weipos system UI service (a device service of the Weipos
 * terminal; not served). Stub is for implementations in this process: asInterface gives the local
 * object of a binder, or null for a binder of another process.
 */
package cn.zenvavan.service.ui;

import android.os.Binder;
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

    abstract class Stub extends Binder implements IUIService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUIService asInterface(IBinder binder) {
            return binder == null ? null : (IUIService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
