/*
 * Gson model for a response whose "features" JSON field holds a list of strings.
 */
package com.youzan.canyin.business.main.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NewFeaturesResponse {
    @SerializedName("features")
    public List<String> features;
}
