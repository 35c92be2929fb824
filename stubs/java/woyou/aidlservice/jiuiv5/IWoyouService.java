/*
 * Stand-in for the SunMi printer service (woyou.aidlservice.jiuiv5, a device service reached by
 * AIDL; not served). Stub is a plain printer that records what it is asked to print: each text,
 * QR code and image as one entry of printed, raw bytes in raw, and the cuts and drawer openings.
 */
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IWoyouService extends IInterface {

    String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

    /** Feeds lines. */
    void a(int lines, Object callback) throws RemoteException;

    /** Sets the alignment: 0 left, 1 centre, 2 right. */
    void b(int alignment, Object callback) throws RemoteException;

    /** Cuts the paper. */
    void c(Object callback) throws RemoteException;

    /** Opens the cash drawer. */
    void d(Object callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, Object callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, Object callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, Object callback) throws RemoteException;

    void sendRAWData(byte[] data, Object callback) throws RemoteException;

    class Stub extends Binder implements IWoyouService {

        public final List<String> printed = new CopyOnWriteArrayList<>();
        public final ByteArrayOutputStream raw = new ByteArrayOutputStream();
        public int cuts;
        public int drawerOpenings;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, where generated AIDL stubs wrap it in a
         * proxy.
         */
        public static IWoyouService asInterface(IBinder binder) {
            return binder == null ? null : (IWoyouService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void a(int lines, Object callback) {
        }

        @Override
        public void b(int alignment, Object callback) {
        }

        @Override
        public synchronized void c(Object callback) {
            cuts++;
        }

        @Override
        public synchronized void d(Object callback) {
            drawerOpenings++;
        }

        @Override
        public synchronized void printTextWithFont(String text, String typeface, float fontSize, Object callback) {
            printed.add(text);
        }

        @Override
        public synchronized void printQRCode(String data, int moduleSize, int errorLevel, Object callback) {
            printed.add("QR:" + data);
        }

        @Override
        public synchronized void printBitmap(Bitmap bitmap, Object callback) {
            printed.add("IMAGE:" + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        @Override
        public synchronized void sendRAWData(byte[] data, Object callback) {
            raw.write(data, 0, data.length);
        }
    }
}
