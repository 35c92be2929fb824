/*
 * Unchecked exception carrying a message and a numeric code. The first constructor copies both
 * from the remote library's same-named exception, and the no-argument form leaves code at 0.
 */
package com.youzan.benedict.medium.http;

public class ErrorResponseException extends RuntimeException {

    private int code;

    public ErrorResponseException(com.youzan.mobile.remote.response.ErrorResponseException e) {
        this(e.getMessage(), e.code);
    }

    public ErrorResponseException() {
    }

    public ErrorResponseException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
