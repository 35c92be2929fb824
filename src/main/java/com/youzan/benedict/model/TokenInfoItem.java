/*
 * Gson model of the token data returned at sign-in: the access and refresh tokens, their lifetime,
 * the scope, the session id and the token type. Sign-in code reads it from responses or builds it
 * field by field, and then passes it to preference storage.
 */
package com.youzan.benedict.model;

import com.google.gson.annotations.SerializedName;

public class TokenInfoItem {
    @SerializedName("access_token")
    private String accessToken;
    /**
     * The lifetime is kept exactly as sent in expires_in and is not turned into an absolute time.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("scope")
    private String scope;
    /**
     * Unlike the other fields it has no setter, so only Gson sets it from session_id. Objects
     * built field by field, as in the sign-in mapping, keep it null.
     */
    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("token_type")
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Prints all six fields in declaration order. The labels after expiresIn carry an m prefix
     * that the field names do not have.
     */
    @Override
    public String toString() {
        return "TokenInfoItem{" +
                "accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", mRefreshToken='" + refreshToken + '\'' +
                ", mScope='" + scope + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mTokenType='" + tokenType + '\'' +
                '}';
    }
}
