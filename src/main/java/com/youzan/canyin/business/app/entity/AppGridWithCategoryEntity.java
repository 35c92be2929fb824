/*
 * Pairs a category name with its app grid, mapped from the JSON keys "category" and "data".
 */
package com.youzan.canyin.business.app.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AppGridWithCategoryEntity {

    @SerializedName("category")
    public String category;

    @SerializedName("data")
    public AppGridEntity data;
}
