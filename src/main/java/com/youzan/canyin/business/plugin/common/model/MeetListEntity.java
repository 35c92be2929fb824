package com.youzan.canyin.business.plugin.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for a JSON page of MeetEntity items and its count; list is null when the key is
 * absent.
 */
@Keep
public class MeetListEntity {

    @SerializedName("list")
    public List<MeetEntity> list;

    @SerializedName("count")
    public int count;

}
