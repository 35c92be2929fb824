/*
 * Holds a fetcher's name and mobile and the shop's address split into state, city, district and
 * street address. Gson reads it from snake_case JSON, and it moves between Android components as a
 * Parcelable. All six fields are strings and go through the parcel in declaration order.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FetchDetailEntity implements Parcelable {
    @SerializedName("fetcher_mobile")
    public String fetcherMobile;
    @SerializedName("fetcher_name")
    public String fetcherName;
    @SerializedName("shop_address")
    public String shopAddress;
    @SerializedName("shop_city")
    public String shopCity;
    @SerializedName("shop_district")
    public String shopDistrict;
    @SerializedName("shop_state")
    public String shopState;

    /**
     * Each readString must match the writeString at the same position in writeToParcel; a null
     * string written there reads back as null.
     */
    protected FetchDetailEntity(Parcel in) {
        this.fetcherMobile = in.readString();
        this.fetcherName = in.readString();
        this.shopAddress = in.readString();
        this.shopCity = in.readString();
        this.shopDistrict = in.readString();
        this.shopState = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six strings in declaration order, fetcherMobile first and shopState last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fetcherMobile);
        dest.writeString(this.fetcherName);
        dest.writeString(this.shopAddress);
        dest.writeString(this.shopCity);
        dest.writeString(this.shopDistrict);
        dest.writeString(this.shopState);
    }

    public static final Creator<FetchDetailEntity> CREATOR = new Creator<FetchDetailEntity>() {
        @Override
        public FetchDetailEntity createFromParcel(Parcel in) {
            return new FetchDetailEntity(in);
        }

        @Override
        public FetchDetailEntity[] newArray(int size) {
            return new FetchDetailEntity[size];
        }
    };
}
