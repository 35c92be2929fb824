/*
 * Prints through the device's printer service over an AIDL binding instead of writing raw
 * commands. Each print call looks up the service from the binder and converts each item type to
 * the matching service call. QR codes and bitmaps use dedicated calls, and a cash box item opens
 * the drawer. Other items are rendered to bytes, decoded as GB2312 text and printed with a bold
 * toggle and a font size chosen from the format. A static field remembers the latest binding so
 * that deserialized printers can reuse it.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.AbsPrinter;
import com.youzan.cashier.support.core.AidlConnection;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.core.IMoneyBox;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.model.CashBoxOpenItem;
import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.model.ImageItem;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.utils.ESCHelper;
import com.youzan.cashier.support.utils.RxUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import rx.Observable;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunMiAidlPrinter extends AbsPrinter implements IConnection, IMoneyBox {

    /**
     * The binding to the device's printer service is not stored with the printer (the device
     * manager keeps its devices serialized): a printer read back uses this start's binding.
     */
    transient AidlConnection connection;
    /**
     * Holds the binding passed to the most recent constructor call; every new instance overwrites
     * it.
     */
    private static AidlConnection current;

    public SunMiAidlPrinter(@NonNull AidlConnection connection, @NonNull IPrinter.PagerType type) {
        super(type);
        this.connection = connection;
        current = connection;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The transient field is null after default deserialization, so it takes the current
        // binding; it stays null if no instance was constructed in this process.
        connection = current;
    }

    @Override
    public String getAddress() {
        // Uses the device's hardware serial number as the address.
        return Build.SERIAL;
    }

    @Override
    public String getName() {
        return "SunMi";
    }

    @Override
    protected void beforePrint() throws DeviceException {
    }

    @Override
    protected void endPrint() throws DeviceException {
        // The service is looked up on every call; a null result means the binding is gone and is
        // reported as code 1.
        IWoyouService service = IWoyouService.Stub.asInterface(connection.getBinder());
        if (service == null) {
            throw new DeviceException(1, "aidl is disconnected");
        }
        try {
            // A RemoteException from this final call is ignored, so endPrint fails only when the
            // service is missing.
            service.c(null);
        }catch (RemoteException ex){
            // ignored
        }
    }

    @Override
    protected void printItem(Format format, IPrintItem item) throws DeviceException {
        IWoyouService service = IWoyouService.Stub.asInterface(connection.getBinder());
        if (service == null) {
            throw new DeviceException(1, "aidl is disconnected");
        }
        try {
            // Alignment is applied before every item type, including images and the drawer
            // command.
            service.b(format.getAlign(), null);
            if (item instanceof QrCodeItem) {
                String qrData = ((QrCodeItem) item).getContent();
                // Error level and size are mapped through arrays by enum ordinal, so each array's
                // order must match its enum's declaration order.
                int errorLevel = QrCodeItem.ERROR_LEVEL_VALUES[((QrCodeItem) item).getErrorLevel().ordinal()];
                service.printQRCode(qrData, QrCodeItem.SIZE_VALUES[((QrCodeItem) item).getSize().ordinal()], errorLevel, null);
            } else if (item instanceof ImageItem) {
                service.printBitmap(((ImageItem) item).getBitmap(), null);
                service.a(0x1, null);
            }else if (item instanceof CashBoxOpenItem){
                // Sends the same drawer command that SunMiCashBoxOpenTask uses.
                service.d(null);
            } else {
                byte[] bytes = item.toBytes(getPagerType(), this.getClass(), format, protocol);
                // A null or empty rendering prints nothing and sends no bold command.
                if (bytes != null && bytes.length != 0) {
                    String text = new String(bytes, "GB2312");
                    boolean bold = false;
                    if (format.getTypeface() != null && format.getTypeface().isBold()) {
                        bold = true;
                    }
                    // Bold state is set explicitly for each text item, so a bold item does not
                    // carry over into the next one.
                    if (bold) {
                        service.sendRAWData(ESCHelper.boldOn(), null);
                    } else {
                        service.sendRAWData(ESCHelper.boldOff(), null);
                    }
                    // Sizes 0, 1, 2 and 3 map to font sizes 16, 24, 48 and 72; for example, size 2
                    // prints at 48. Any other size prints no text.
                    switch (format.getSize()) {
                        case 2:
                            service.printTextWithFont(text, null, 48, null);
                            break;
                        case 3:
                            service.printTextWithFont(text, null, 72, null);
                            break;
                        case 1:
                            service.printTextWithFont(text, null, 24, null);
                            break;
                        case 0:
                            service.printTextWithFont(text, null, 16, null);
                            break;
                    }
                }
            }
        } catch (RemoteException ex) {
            // Remote failures become code 5, and an unsupported charset becomes code -1.
            throw new DeviceException(5, ex);
        }catch (UnsupportedEncodingException ex){
            throw new DeviceException(-1, ex);
        }
    }

    @Override
    public Observable<Integer> getStatus() {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Status is 0 when the binding reports connected and 1 otherwise, and it is
                // evaluated at subscription time.
                return isConnected() ? 0 : 1;
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public Observable connect() {
        // Connection handling is delegated entirely to the binding.
        return connection.connect();
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }
}
