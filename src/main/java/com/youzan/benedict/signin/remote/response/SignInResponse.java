/*
 * Gson model of a token response that maps the snake_case JSON keys, such as access_token and
 * refresh_token, to public fields, with expires_in read as a long.
 */
package com.youzan.benedict.signin.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class SignInResponse extends BaseResponse {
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
