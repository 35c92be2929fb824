/*
 * Stand-in for the AIDL interface of the progress callback of the Weipos silent installer (a device
 * service of the Weipos terminal; not served). Stub is for implementations in this process.
 */
package cn.zenvavan.service.WPOSInstall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWPOSInstallListen extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.WPOSInstall.IWPOSInstallListen";

    void pre(String packageName, String apkDownloadPath, String options) throws RemoteException;

    void result(String packageName, int retCode, String desc, String extras) throws RemoteException;

    int getRetCode() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact, so remote calls never arrive.
     */
    abstract class Stub extends Binder implements IWPOSInstallListen {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
