/*
 * Stand-in for the AIDL interface of the Weipos silent installer service (a device service of the
 * Weipos terminal; not served). Stub is for implementations in this process: asInterface gives the
 * local object of a binder, or null for a binder of another process.
 */
package cn.zenvavan.service.WPOSInstall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWPOSInstall extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.WPOSInstall.IWPOSInstall";

    void toAsyncInstall(String apkPackage, String apkDownloadPath, String options, IWPOSInstallListen listener) throws RemoteException;

    void setFeature(String feature) throws RemoteException;

    String getFeature() throws RemoteException;

    abstract class Stub extends Binder implements IWPOSInstall {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWPOSInstall asInterface(IBinder binder) {
            return binder == null ? null : (IWPOSInstall) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
