/*
 * Holds a shop's address, name, id and weekly schedule as filled by Gson, and copies them through
 * a Parcel. The schedule is split into a list of week strings and a list of service hours that
 * parcel as typed entries.
 */
package com.youzan.canyin.common.entity.waimai;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;

import java.util.List;

@Keep
public class WaimaiShopInfo implements Parcelable {

    @SerializedName("address")
    public String address; // 地址
    @SerializedName("businessName")
    public String businessName;
    /**
     * Filled from the JSON key business, not businessId.
     */
    @SerializedName("business")
    public String businessId;

    /**
     * 营业时间详细对象
     */
    @SerializedName("weeks")
    public List<String> weeks;
    @SerializedName("times")
    public List<ServiceTimeEntity.ServiceHour> times;

    /**
     * This is the only constructor, and it is protected. It reads in writeToParcel's order, with
     * the two lists between address and the name fields rather than in declaration order.
     */
    protected WaimaiShopInfo(Parcel in) {
        this.address = in.readString();
        // A null list written by writeStringList reads back as null, not as an empty list.
        this.weeks = in.createStringArrayList();
        this.times = in.createTypedArrayList(ServiceTimeEntity.ServiceHour.CREATOR);
        this.businessName = in.readString();
        this.businessId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeStringList(this.weeks);
        dest.writeTypedList(this.times);
        dest.writeString(this.businessName);
        dest.writeString(this.businessId);
    }

    public static final Creator<WaimaiShopInfo> CREATOR = new Creator<WaimaiShopInfo>() {
        @Override
        public WaimaiShopInfo createFromParcel(Parcel source) {
            return new WaimaiShopInfo(source);
        }

        @Override
        public WaimaiShopInfo[] newArray(int size) {
            return new WaimaiShopInfo[size];
        }
    };
}
