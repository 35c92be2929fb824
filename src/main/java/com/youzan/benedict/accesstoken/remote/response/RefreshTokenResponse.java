/*
 * Gson-mapped token reply: each field binds to the snake_case JSON key in its annotation, and
 * expiresIn stays 0 when that key is absent.
 */
package com.youzan.benedict.accesstoken.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class RefreshTokenResponse extends BaseResponse {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("expires_in")
    public long expiresIn;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("scope")
    public String scope;
    @SerializedName("token_type")
    public String tokenType;
}
