/*
 * Holds the details of one coupon. Gson fills it from snake_case JSON keys, and it travels between
 * Android components as a Parcelable. All eight fields are strings, written in one fixed order and
 * read back in that same order, so a parcel round trip restores every field. A new field must take
 * the same slot in both writeToParcel and the Parcel constructor.
 */
package com.youzan.canyin.business.orders.common.entity;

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

    /**
     * The discount is kept as the raw JSON string and is never parsed to a number here, unlike the
     * double discountFee in PromotionEntity.
     */
    @SerializedName("discount_fee")
    public String discountFee;


    /**
     * A Parcel keeps no field names, only a sequence. Reading in any order other than the one
     * writeToParcel uses would silently move values between fields, for example couponName's text
     * ending up in couponType.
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
        // Zero declares that the flattened contents hold no file descriptors.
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
     * The Parcelable mechanism looks up this public static CREATOR field by name to rebuild
     * instances from a parcel and to allocate arrays of this type.
     */
    public static final Parcelable.Creator<CouponDetailEntity> CREATOR
            = new Creator<CouponDetailEntity>() {
        @Override
        public CouponDetailEntity createFromParcel(Parcel in) {
            return new CouponDetailEntity(in);
        }

        @Override
        public CouponDetailEntity[] newArray(int size) {
            return new CouponDetailEntity[size];
        }
    };
}
