/*
 * Carries one promotion applied to an order. Gson fills it from snake_case JSON keys, and it
 * passes between Android components as a Parcelable.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EatinPromotionEntity implements Parcelable {
    @SerializedName("apply_at")
    public String applyAt;
    /**
     * discountFee is a double, so fractional amounts from the JSON keep their decimals.
     */
    @SerializedName("discount_fee")
    public double discountFee;
    @SerializedName("promotion_name")
    public String promotionName;
    @SerializedName("promotion_type")
    public String promotionType;

    /**
     * The parcel order is promotionName, promotionType, applyAt, discountFee, which differs from
     * the declaration order; writeToParcel uses the same sequence, and both must stay in step.
     */
    protected EatinPromotionEntity(Parcel in) {
        this.promotionName = in.readString();
        this.promotionType = in.readString();
        this.applyAt = in.readString();
        this.discountFee = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.promotionName);
        dest.writeString(this.promotionType);
        dest.writeString(this.applyAt);
        dest.writeDouble(this.discountFee);
    }

    public static final Creator<EatinPromotionEntity> CREATOR = new Creator<EatinPromotionEntity>() {
        @Override
        public EatinPromotionEntity createFromParcel(Parcel in) {
            return new EatinPromotionEntity(in);
        }

        @Override
        public EatinPromotionEntity[] newArray(int size) {
            return new EatinPromotionEntity[size];
        }
    };
}
