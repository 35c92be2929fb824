/*
 * Parcelable coupon record of eight string fields, written and read in one fixed order: id, name,
 * type, content, description, condition, usedAt, then discountFee.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * EatinCouponEntity
 */

@Keep
public class EatinCouponEntity implements Parcelable {

    public String couponId;
    public String couponName;
    public String couponType;
    public String couponContent;
    public String couponDescription;
    public String couponCondition;
    public String usedAt;
    /**
     * discountFee is kept as a string like every other field here, so callers must convert it
     * before doing arithmetic.
     */
    public String discountFee;

    /**
     * Reads must mirror writeToParcel exactly, since adding or moving a field on only one side
     * shifts every later string. Being the only declared constructor, it is reachable from outside
     * the package and subclasses only through CREATOR.
     */
    protected EatinCouponEntity(Parcel in) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EatinCouponEntity> CREATOR = new Creator<EatinCouponEntity>() {
        @Override
        public EatinCouponEntity createFromParcel(Parcel in) {
            return new EatinCouponEntity(in);
        }

        @Override
        public EatinCouponEntity[] newArray(int size) {
            return new EatinCouponEntity[size];
        }
    };
}
