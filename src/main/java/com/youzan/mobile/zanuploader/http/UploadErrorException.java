package com.youzan.mobile.zanuploader.http;

/**
 * An upload failure carrying the uploader's negative error code.
 */
public class UploadErrorException extends RuntimeException {

    private final int code;

    public UploadErrorException(int code) {
        // The message carries the code, e.g. "upload error -3".
        super("upload error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
