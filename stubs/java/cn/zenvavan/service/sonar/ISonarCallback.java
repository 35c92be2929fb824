/*
 * Stand-in for the AIDL interface of the receive callback of the Weipos sound-wave modem (a device
 * service of the Weipos terminal; not served). Stub is for implementations in this process.
 */
package cn.zenvavan.service.sonar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISonarCallback extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.sonar.ISonarCallback";

    void onReceive(byte[] data) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact, so remote calls never arrive.
     */
    abstract class Stub extends Binder implements ISonarCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
