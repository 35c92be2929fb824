/*
 * Gson-mapped wrapper whose response object holds the image_url and is_show JSON fields;
 * LaunchActivity's ad listener reads both.
 */
package com.youzan.canyin.business.main.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AdEntity {

    public ResultEntity response;

    @Keep
    public class ResultEntity {

        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("is_show")
        public boolean isShow;

    }
}
