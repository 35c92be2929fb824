package com.youzan.mobile.remote.response;

/**
 * An error answer of the gateway, or a failed request, with its code.
 */
public class ErrorResponseException extends RuntimeException {
    /**
     * The gateway's error code, or the code of the failed request.
     */
    public int code;

    public ErrorResponseException(String message, int code) {
        super(message);
        this.code = code;
    }
}
