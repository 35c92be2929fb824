/*
 * Gson envelope that adds the response item holding the success flag to the shared base response
 * fields.
 */
package com.youzan.benedict.model;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class BooleanResponse extends BaseResponse {
    @SerializedName("response")
    public BooleanItem response;
}
