/*
 * Gson model binding the JSON array under key list to a records list of TopUpEntity items.
 */
package com.youzan.canyin.business.plugin.common.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.plugin.common.model.TopUpEntity;

import java.util.List;

public class TopUpRecordResponse {
    @SerializedName("list")
    public List<TopUpEntity> records;
}
