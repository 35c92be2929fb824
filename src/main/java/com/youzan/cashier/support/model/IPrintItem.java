package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;

/**
 * One item of a print job; it gives the bytes the given printer class writes for it.
 */
public interface IPrintItem {

    /**
     * An item may return null when it has nothing to print, as ImageItem does.
     */
    byte[] toBytes(IPrinter.PagerType pagerType, Class printerClass, Format format, IPrinter.Protocol protocol);
}
