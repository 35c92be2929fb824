/*
 * Carries freeze records from the JSON array "list"; a missing key leaves the field null.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.FreezeEntity;

import java.util.List;

@Keep
public class FreezeListResponse {
	@SerializedName("list")
	public List<FreezeEntity> list;
}
