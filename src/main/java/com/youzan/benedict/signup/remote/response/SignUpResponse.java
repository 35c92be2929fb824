/*
 * Gson body of the registration call; its nested response object maps to SignUpItem, which signUp
 * unwraps and passes on.
 */
package com.youzan.benedict.signup.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.benedict.signup.entity.SignUpItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class SignUpResponse extends BaseResponse {
    @SerializedName("response")
    public SignUpItem signUpItem;
}
