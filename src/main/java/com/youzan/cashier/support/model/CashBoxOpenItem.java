package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;

/**
 * Opens the cash box through the printer's drawer kick-out (ESC p 0).
 */
public class CashBoxOpenItem implements IPrintItem {

    @Override
    public byte[] toBytes(IPrinter.PagerType pagerType, Class printerClass, Format format, IPrinter.Protocol protocol) {
        // The same bytes go out for every pager type, printer class, format and protocol.
        return new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};
    }
}
