package com.youzan.cashier.support.core;

/**
 * A device failure with an error code; print results report the code (5 = write failed,
 * 1 = service disconnected, -1 = other).
 */
public class DeviceException extends RuntimeException {

    private final int code;

    public DeviceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceException(int code, Throwable cause) {
        // The message becomes the cause's toString, as with any Throwable built from a cause.
        super(cause);
        this.code = code;
    }

    public DeviceException(Throwable cause) {
        this(-1, cause);
    }

    public int getCode() {
        return code;
    }
}
