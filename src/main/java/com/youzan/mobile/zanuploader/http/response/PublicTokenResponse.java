package com.youzan.mobile.zanuploader.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's answer to a token request: either response or error_response.
 */
public class PublicTokenResponse {

    /**
     * Null when the gateway answered with error_response instead, so check both before reading the
     * token.
     */
    public Token response;

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    public static class Token {
        public String token;
    }

    public static class ErrorResponse {
        public int code;
        public String msg;
    }
}
