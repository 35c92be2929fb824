/*
 * Gson-mapped pickup details: the fetcher's name and mobile number, plus the shop address split
 * into street address, city, state and district.
 */
package com.youzan.canyin.business.orders.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FetchDetailEntity {

    @SerializedName("fetcher_name")
    public String fetcherName;

    @SerializedName("fetcher_mobile")
    public String fetcherMobile;

    @SerializedName("shop_address")
    public String shopAddress;

    @SerializedName("shop_city")
    public String shopCity;

    @SerializedName("shop_state")
    public String shopState;

    @SerializedName("shop_district")
    public String shopDistrict;
}
