/*
 * Stand-in for the AIDL interface of the Weipos silent installer service (a device service of the
 * Weipos terminal; not served). Stub.asInterface gives the local object of a binder, or null for a
 * binder of another process.
 */
package cn.zenvavan.service.WPOSInstall;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWPOSInstall extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.WPOSInstall.IWPOSInstall";

    void toAsyncInstall(String apkPackage, String apkDownloadPath, String options, IWPOSInstallListen listener) throws RemoteException;

    void setFeature(String feature) throws RemoteException;

    String getFeature() throws RemoteException;

    abstract class Stub {
        /**
         * An AIDL-generated Stub would wrap a remote binder in a proxy.
         */
        public static IWPOSInstall asInterface(IBinder binder) {
            return binder == null ? null : (IWPOSInstall) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
