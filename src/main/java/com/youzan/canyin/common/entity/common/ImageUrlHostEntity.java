/*
 * Gson model that carries an image URL and an image postfix string, read from the imgUrl and
 * imgPostFix keys.
 */
package com.youzan.canyin.common.entity.common;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ImageUrlHostEntity {
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("imgPostFix")
    public String imgPostFix;
}
