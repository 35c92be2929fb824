/*
 * Opens the cash drawer of a cloud printer by rendering the drawer item to bytes and sending it as
 * a print text request.
 */
package com.youzan.cashier.support.oem.tsf;

import com.youzan.cashier.support.model.CashBoxOpenItem;

import java.util.concurrent.Callable;

class S2CashBoxOpenTask implements Callable<Integer> {

    S2Printer printer;

    @Override
    public Integer call() throws Exception {
        CashBoxOpenItem item = new CashBoxOpenItem();
        // No format is passed; the rendering uses only the printer's paper type and protocol.
        byte[] bytes = item.toBytes(printer.getPagerType(), S2Printer.class, null, printer.protocol);
        // The bytes are decoded with the platform default charset.
        String openStr = new String(bytes);
        int code = printer.printText(openStr);
        // Any code other than 0 is reported as -1.
        if (code == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
