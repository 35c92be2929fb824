/*
 * Adapts the generic Bluetooth printer to a 58 mm SPRT model, reporting a fixed name and rerouting
 * items whose format has item type 1 through the image path. Those items are rendered to bytes,
 * the bytes are read back as a string, and that string becomes the QR content of an image item
 * that the base class prints.
 */
package com.youzan.cashier.support.oem.sprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.model.ImageItem;

import rx.Observable;

public class Sprt58Printer extends BTPrinter {

    public Sprt58Printer(@NonNull BTConnection connection) {
        super(connection, IPrinter.PagerType.PAGER_WIDTH_58);
    }

    @Override
    public String getName() {
        return "SPRT 58mm";
    }

    @Override
    protected void printItem(Format format, IPrintItem item) throws DeviceException {
        // The item is always rendered here, even when the else branch prints it unchanged; the
        // bytes are used only in the type 1 branch.
        byte[] btArr = item.toBytes(getPagerType(), this.getClass(), format, protocol);
        if (format.getItemType() == 1) {
            // The format is cloned before its item type is set to 2, so the caller's format keeps
            // type 1. The bytes are decoded with the platform default charset.
            super.printItem(((Format) format.clone()).setItemType(2), new ImageItem(null).setQrContent(new String(btArr)));
        } else {
            super.printItem(format, item);
        }
    }

    @Override
    public Observable<Integer> getStatus() {
        return super.getStatus();
    }
}
