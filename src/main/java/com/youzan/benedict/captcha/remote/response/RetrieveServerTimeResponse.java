/*
 * Gson envelope for the server-time reply. Its JSON response object is bound to serverItem, which
 * requestCaptcha unwraps.
 */
package com.youzan.benedict.captcha.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.benedict.captcha.entity.RetrieveServerItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class RetrieveServerTimeResponse extends BaseResponse {
    @SerializedName("response")
    public RetrieveServerItem serverItem;
}
