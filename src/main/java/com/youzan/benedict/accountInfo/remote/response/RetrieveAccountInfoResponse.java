/*
 * Gson envelope for an account-info reply. It extends BaseResponse, and its JSON response object
 * is bound to accountInfo, which AccountInfoFunc unwraps.
 */
package com.youzan.benedict.accountInfo.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.benedict.accountInfo.entity.AccountInfoItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class RetrieveAccountInfoResponse extends BaseResponse {
    @SerializedName("response")
    public AccountInfoItem accountInfo;
}
