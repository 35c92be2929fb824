/*
 * Gson-mapped coupon applied to an order, with every field kept as a string, including the
 * discount fee and the use time. It is passed around as a Parcelable, so writeToParcel and the
 * Parcel constructor must stay in step. CREATOR rebuilds instances through that constructor.
 */
package com.youzan.canyin.business.orders.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CouponDetailEntity implements Parcelable {

    @SerializedName("coupon_id")
    public String couponId;

    @SerializedName("coupon_name")
    public String couponName;

    @SerializedName("coupon_type")
    public String couponType;

    @SerializedName("coupon_content")
    public String couponContent;

    @SerializedName("coupon_description")
    public String couponDescription;

    @SerializedName("coupon_condition")
    public String couponCondition;

    @SerializedName("used_at")
    public String usedAt;

    @SerializedName("discount_fee")
    public String discountFee;

    /**
     * Reads the eight strings in the exact order writeToParcel writes them. A field added in one
     * place must be added at the same position in the other.
     */
    protected CouponDetailEntity(Parcel in) {
        couponId = in.readString();
        couponName = in.readString();
        couponType = in.readString();
        couponContent = in.readString();
        couponDescription = in.readString();
        couponCondition = in.readString();
        usedAt = in.readString();
        discountFee = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(couponName);
        dest.writeString(couponType);
        dest.writeString(couponContent);
        dest.writeString(couponDescription);
        dest.writeString(couponCondition);
        dest.writeString(usedAt);
        dest.writeString(discountFee);
    }

    /**
     * Both creator methods delegate to helpers. readEntity goes through the protected constructor,
     * which this anonymous class can reach because it sits inside the same class.
     */
    public static final Creator<CouponDetailEntity> CREATOR = new Creator<CouponDetailEntity>() {
        @Override
        public CouponDetailEntity createFromParcel(Parcel source) {
            return readEntity(source);
        }

        @Override
        public CouponDetailEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public CouponDetailEntity readEntity(Parcel source) {
            return new CouponDetailEntity(source);
        }

        public CouponDetailEntity[] newEntityArray(int size) {
            return new CouponDetailEntity[size];
        }
    };
}
