/*
 * Gson model for getRegions' payload; it reads the "regions" array into Region objects and stays
 * null when the key is absent.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.region.Region;

import java.util.List;

@Keep
public class RegionsResponse {
    @SerializedName("regions")
    public List<Region> regions;
}
