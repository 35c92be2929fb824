/*
 * Stand-in for the AIDL interface of the Weipos sound-wave modem service (a device service of the
 * Weipos terminal; not served). Stub.asInterface gives the local object of a binder, or null for a
 * binder of another process.
 */
package cn.zenvavan.service.sonar;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISonarService extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.sonar.ISonarService";

    void setSonarCallback(ISonarCallback callback) throws RemoteException;

    void send(byte[] data) throws RemoteException;

    void init(int mode) throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub {
        /**
         * An AIDL-generated Stub would wrap a remote binder in a proxy.
         */
        public static ISonarService asInterface(IBinder binder) {
            return binder == null ? null : (ISonarService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
