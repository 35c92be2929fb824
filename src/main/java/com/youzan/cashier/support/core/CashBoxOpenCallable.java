/*
 * Opens the cash drawer by writing the CashBoxOpenItem bytes for the printer's paper type and
 * protocol straight to its Bluetooth connection, returning 0 on success. This goes around
 * AbsPrinter.print, so its class lock does not order it against print jobs.
 */
package com.youzan.cashier.support.core;

import com.youzan.cashier.support.model.CashBoxOpenItem;

import java.util.concurrent.Callable;

class CashBoxOpenCallable implements Callable {
    BTPrinter printer;

    @Override
    public Object call() throws Exception {
        return open();
    }

    public Integer open() throws Exception {
        byte[] orders = new CashBoxOpenItem().toBytes(printer.getPagerType(), BTPrinter.class, null, printer.protocol);
        printer.connection.write(orders);
        return 0;
    }
}
