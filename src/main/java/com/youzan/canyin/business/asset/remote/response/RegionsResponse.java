/*
 * Carries the list of Region objects that Gson reads from the JSON array "regions".
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.region.Region;

import java.util.List;

@Keep
public class RegionsResponse {
	
	@SerializedName("regions")
	public List<Region> regions;

}
