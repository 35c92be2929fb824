package com.youzan.hotpatch.http;

import com.google.gson.annotations.SerializedName;

/**
 * The patch server's answer: its payload under "response", or under "error_response" the code and
 * message of a refusal.
 */
public class CommonResponse<T> {
    /**
     * Filled by Gson. A refused request has errorResponse set, and RequestApi then reports a
     * failure even though response may be present.
     */
    @SerializedName("response")
    private T response;

    @SerializedName("error_response")
    private Error errorResponse;

    public T getResponse() {
        return response;
    }

    public Error getErrorResponse() {
        return errorResponse;
    }

    public static class Error {
        @SerializedName("code")
        private int code;

        @SerializedName("msg")
        private String msg;

        @Override
        public String toString() {
            return code + " " + msg;
        }
    }
}
