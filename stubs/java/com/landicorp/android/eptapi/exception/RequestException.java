/*
 * Stand-in for the Landi terminal API's exception (a vendor SDK; not served): a request that the
 * device service cannot take.
 */
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
