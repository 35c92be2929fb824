/*
 * Gson model for getFreezeList's payload; the "list" array becomes FreezeEntity items, and @Keep
 * stops shrinking tools from renaming the class.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.FreezeEntity;

import java.util.List;

@Keep
public class FreezeListResponse {
    @SerializedName("list")
    public List<FreezeEntity> list;
}
