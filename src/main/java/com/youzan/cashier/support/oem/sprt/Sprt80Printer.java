/*
 * Binds a Bluetooth connection to the base Bluetooth printer with an 80 mm paper width and a fixed
 * display name; all printing behaviour is inherited.
 */
package com.youzan.cashier.support.oem.sprt;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.IPrinter;

public class Sprt80Printer extends BTPrinter {

    public Sprt80Printer(@NonNull BTConnection connection) {
        super(connection, IPrinter.PagerType.PAGER_WIDTH_80);
    }

    @Override
    public String getName() {
        return "SPRT 80mm";
    }
}
