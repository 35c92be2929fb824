package com.minerex.wangpostoyouzanlibrary.common;

import java.io.Serializable;

/** The order's own trade information on a receipt; the sale screen has none to give. */
public class TradeInfo implements Serializable {
}
