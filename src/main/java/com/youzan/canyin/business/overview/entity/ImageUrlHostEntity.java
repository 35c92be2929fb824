/*
 * Gson model for two strings, imgUrl and imgPostFix, whose JSON keys are the same as the field
 * names.
 */
package com.youzan.canyin.business.overview.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ImageUrlHostEntity {
     @SerializedName("imgPostFix")
     public String imgPostFix;
     @SerializedName("imgUrl")
     public String imgUrl;
}
