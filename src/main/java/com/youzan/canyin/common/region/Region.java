package com.youzan.canyin.common.region;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One region of the country's division (a province, city or district) as the regions API
 * (kdt.regions) lists it.
 */
@Keep
public class Region {

    /**
     * Filled from the API JSON. There are no setters, so values come only from parsing.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
