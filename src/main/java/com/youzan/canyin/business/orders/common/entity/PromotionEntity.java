/*
 * Holds one promotion applied to an order: its name, its type, the time it was applied as a
 * string, and the discount as a double. Gson maps it from snake_case keys, and it is parcelled as
 * three strings followed by one double. The constructor reads that layout back in the same order.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PromotionEntity implements Parcelable {
    @SerializedName("promotion_name")
    public String promotionName;

    @SerializedName("promotion_type")
    public String promotionType;

    @SerializedName("apply_at")
    public String applyAt;

    /**
     * Gson reads this as a number rather than a string, so arithmetic on the discount needs no
     * parsing. It is still a double, so sums of amounts can carry binary rounding, for example 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    @SerializedName("discount_fee")
    public double discountFee;

    protected PromotionEntity(Parcel in) {
        promotionName = in.readString();
        promotionType = in.readString();
        applyAt = in.readString();
        // The double is read last because writeToParcel writes it last. Reading it earlier would
        // interpret string data as a double.
        discountFee = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(promotionName);
        dest.writeString(promotionType);
        dest.writeString(applyAt);
        dest.writeDouble(discountFee);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the field name the Parcelable mechanism looks up to rebuild PromotionEntity objects
     * and arrays from a parcel.
     */
    public static final Creator<PromotionEntity> CREATOR = new Creator<PromotionEntity>() {
        @Override
        public PromotionEntity createFromParcel(Parcel in) {
            return new PromotionEntity(in);
        }

        @Override
        public PromotionEntity[] newArray(int size) {
            return new PromotionEntity[size];
        }
    };
}
