/*
 * Gson envelope whose "response" JSON object becomes the VersionInfo that AppUpdateUtil extracts;
 * its other fields come from BaseResponse.
 */
package com.youzan.canyin.common.update.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.update.entity.VersionInfo;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CheckVersionResponse extends BaseResponse {

    @SerializedName("response")
    public VersionInfo versionInfo;

}
