package com.britetra.huiyuanbao.pay.iso8583util;

/** A message whose MAC cannot be made (no MAC key in the PIN pad) or whose MAC does not check. */
public class MacException extends Exception {
    /**
     * Checked, so the builders and SocketUtil.send declare it.
     */
    public MacException(String message) {
        super(message);
    }
}
