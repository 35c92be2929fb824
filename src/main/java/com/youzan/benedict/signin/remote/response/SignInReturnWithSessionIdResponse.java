/*
 * Login response body whose data object maps to TokenInfoItem, the type that
 * BenedictAccountPref.saveTokenInfo persists along with its session id.
 */
package com.youzan.benedict.signin.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.benedict.model.TokenInfoItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class SignInReturnWithSessionIdResponse extends BaseResponse {
    @SerializedName("data")
    public TokenInfoItem tokenInfo;
}
