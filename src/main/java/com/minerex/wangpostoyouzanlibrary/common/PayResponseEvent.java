package com.minerex.wangpostoyouzanlibrary.common;

/** The back end's answer to a sale's notification: whether it answered, the notified code, its answer. */
public class PayResponseEvent {
    /**
     * False on any non-2xx status or I/O failure, and the code and body are then null.
     */
    private final boolean responded;
    private final String responseCode;
    private final String responseBody;

    public PayResponseEvent(boolean responded, String responseCode, String responseBody) {
        this.responded = responded;
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }

    public boolean isResponded() {
        return responded;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
