/*
 * Gson-mapped reply whose "response" object carries a URL; ScanPayPresenter reads response.url
 * from it to draw the QR code.
 */
package com.youzan.canyin.business.pay.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class QrcodeGetResponse extends BaseResponse {

    @Keep
    public static class Response {
        public String url;
    }

    @SerializedName("response")
    public Response response;

}
