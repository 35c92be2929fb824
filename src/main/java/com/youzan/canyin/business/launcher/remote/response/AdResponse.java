/*
 * Gson model of the start-up ad reply: response holds the show flag and image URL, read from
 * snake_case keys; @Keep stops shrinking from stripping these.
 */
package com.youzan.canyin.business.launcher.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class AdResponse extends BaseResponse{
    public ResultEntity response;

    @Keep
    public class ResultEntity{
        @SerializedName("is_show")
        public boolean isShow;

        @SerializedName("image_url")
        public String imageUrl;
    }
}
