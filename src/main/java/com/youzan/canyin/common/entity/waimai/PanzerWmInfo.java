/*
 * Groups distribution, service-time, shop address and delivery-call settings in one object that
 * moves between Android components as a Parcel. Unlike its neighbours it has no @SerializedName
 * keys. Writing and reading follow one fixed order, and the two nested entities travel as
 * parcelables.
 */
package com.youzan.canyin.common.entity.waimai;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.canyin.common.entity.common.DistributionEntity;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;

@Keep
public class PanzerWmInfo implements Parcelable {

    public DistributionEntity distributionEntity;
    public ServiceTimeEntity serviceTimeEntity; // 营业时间
    public String shopTimeContent;
    /**
     * New instances start at -1 rather than 0. A parceled copy keeps whatever value was written
     * instead.
     */
    public int thirdDelivery = -1;
    public int autoCall = 0;
    public String callDelayTime;

    public String address;
    public String province;
    public String city;
    public String businessName;

    public PanzerWmInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either nested entity may be null. writeParcelable records the null and readParcelable
        // returns null for it.
        dest.writeParcelable(this.distributionEntity, flags);
        dest.writeParcelable(this.serviceTimeEntity, flags);
        dest.writeString(this.shopTimeContent);
        dest.writeInt(this.thirdDelivery);
        dest.writeInt(this.autoCall);
        dest.writeString(this.callDelayTime);
        dest.writeString(this.address);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.businessName);
    }

    protected PanzerWmInfo(Parcel in) {
        // Reads must follow the write order exactly, because Parcel values carry no field names.
        // Each nested type is loaded with its own class's loader.
        this.distributionEntity = in.readParcelable(DistributionEntity.class.getClassLoader());
        this.serviceTimeEntity = in.readParcelable(ServiceTimeEntity.class.getClassLoader());
        this.shopTimeContent = in.readString();
        this.thirdDelivery = in.readInt();
        this.autoCall = in.readInt();
        this.callDelayTime = in.readString();
        this.address = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.businessName = in.readString();
    }

    public static final Creator<PanzerWmInfo> CREATOR = new Creator<PanzerWmInfo>() {
        @Override
        public PanzerWmInfo createFromParcel(Parcel source) {
            return new PanzerWmInfo(source);
        }

        @Override
        public PanzerWmInfo[] newArray(int size) {
            return new PanzerWmInfo[size];
        }
    };
}
