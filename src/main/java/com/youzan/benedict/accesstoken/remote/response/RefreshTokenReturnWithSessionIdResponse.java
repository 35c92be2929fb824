/*
 * Refresh reply whose token details sit under the JSON key "data"; the access token refresh reads
 * tokenInfo from it.
 */
package com.youzan.benedict.accesstoken.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.benedict.model.TokenInfoItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class RefreshTokenReturnWithSessionIdResponse extends BaseResponse {
    @SerializedName("data")
    public TokenInfoItem tokenInfo;
}
