package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.Format;

import java.util.List;

/**
 * Items printed with one default format.
 */
public class PrintInfoList {

    /**
     * Public fields, null until a caller sets them; nothing here checks them.
     */
    public Format format;

    public List<IPrintItem> printItems;
}
