/*
 * Gson-mapped response holding the string list from the JSON features field; @Keep preserves it
 * for reflection.
 */
package com.youzan.canyin.business.main.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NewFeaturesResponse {

    @SerializedName("features")
    public List<String> features;

}
