package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every gateway answer: a nonzero code, or an error_response object, marks an error.
 */
public class BaseResponse {
    /**
     * Stays 0 when the JSON has no "code", which reads as success, so errorResponse must be
     * checked too.
     */
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    public static class ErrorResponse {
        @SerializedName("code")
        public int code;

        @SerializedName("msg")
        public String msg;
    }
}
