/*
 * Raised by the response converter when JSON cannot be read, and recognized by the Rx call
 * adapter, which maps it to the PARSE_ERROR kind.
 */
package com.youzan.canyin.core.remote.core;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Carries the raw response body; message and stack trace are taken from the wrapped cause.
 */
public class YodaJsonParseException extends IOException {
    private String body;
    /**
     * The cause is kept here instead of being passed to super, so Throwable's own getCause()
     * returns null for this exception.
     */
    private Throwable cause;

    public YodaJsonParseException(String body, Throwable cause) {
        this.body = body;
        this.cause = cause;
    }

    public String getBody() {
        return body;
    }

    public String getMessage() {
        return cause != null ? cause.getMessage() : super.getMessage();
    }

    public StackTraceElement[] getStackTrace() {
        return cause != null ? cause.getStackTrace() : super.getStackTrace();
    }

    public void setStackTrace(StackTraceElement[] stackTrace) {
        // When a cause exists, the trace is written into the cause, so getStackTrace reads back
        // the same array.
        if (cause != null) {
            cause.setStackTrace(stackTrace);
        } else {
            super.setStackTrace(stackTrace);
        }
    }

    /**
     * With a null cause, this and the other printStackTrace overloads print nothing.
     */
    public void printStackTrace() {
        if (cause != null) {
            cause.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream ps) {
        if (cause != null) {
            cause.printStackTrace(ps);
        }
    }

    public void printStackTrace(PrintWriter pw) {
        if (cause != null) {
            cause.printStackTrace(pw);
        }
    }
}
