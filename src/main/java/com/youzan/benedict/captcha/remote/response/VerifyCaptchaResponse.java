/*
 * Gson envelope for the validation reply. Its JSON response object is bound to verifyCaptchaItem,
 * which verifyCaptchaWithCountry unwraps.
 */
package com.youzan.benedict.captcha.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.benedict.captcha.entity.VerifyCaptchaItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class VerifyCaptchaResponse extends BaseResponse {
    @SerializedName("response")
    public VerifyCaptchaItem verifyCaptchaItem;
}
