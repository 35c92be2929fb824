/*
 * Gson model pairing a list of MeetEntity items from the key list with an integer count from the
 * key count.
 */
package com.youzan.canyin.business.plugin.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MeetListEntity {

    @SerializedName("list")
    public List<MeetEntity> list;
    @SerializedName("count")
    public int count;

}
