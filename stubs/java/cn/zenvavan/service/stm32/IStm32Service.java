/*
 * Stand-in for the AIDL interface of the Weipos co-processor service (a device service of the
 * Weipos terminal; not served). Stub is for implementations in this process: asInterface gives the
 * local object of a binder, or null for a binder of another process.
 */
package cn.zenvavan.service.stm32;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStm32Service extends IInterface {
    String DESCRIPTOR = "cn.zenvavan.service.stm32.IStm32Service";

    void clearAll() throws RemoteException;

    String getVersion() throws RemoteException;

    void setEventCallback(IEventCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IStm32Service {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStm32Service asInterface(IBinder binder) {
            return binder == null ? null : (IStm32Service) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
