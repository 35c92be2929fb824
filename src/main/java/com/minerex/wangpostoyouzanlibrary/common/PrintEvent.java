package com.minerex.wangpostoyouzanlibrary.common;

/** A receipt copy was printed: 1 the merchant's copy, 2 the cardholder's; 0 the printer failed. */
public class PrintEvent {
    /**
     * Equals the copy passed to printReceipt, which may be any number, or 0.
     */
    private final int status;

    public PrintEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
