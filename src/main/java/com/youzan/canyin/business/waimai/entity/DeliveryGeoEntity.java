/*
 * Gson entity holding a delivery point's longitude and latitude as strings under the JSON keys lon
 * and lat.
 */
package com.youzan.canyin.business.waimai.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeliveryGeoEntity {
    @SerializedName("lon")
    public String lon;

    @SerializedName("lat")
    public String lat;

    public DeliveryGeoEntity(String lon, String lat) {
        this.lon = lon;
        this.lat = lat;
    }
}
