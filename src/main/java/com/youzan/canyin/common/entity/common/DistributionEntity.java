/*
 * Delivery settings for a store: minimum order and delivery fees, a delivery range given as a
 * radius or a polygon, and the centre coordinates. Gson reads it from JSON and it moves between
 * screens as a Parcelable. Fees are stored as strings of cents; the setters turn yuan input into
 * cents and the getters turn cents back into a formatted yuan amount. writeToParcel and the Parcel
 * constructor share one field order, with lng written before lat.
 */
package com.youzan.canyin.common.entity.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.DigitUtil;

@Keep
public class DistributionEntity implements Parcelable {

    public interface ScopeType {
    }

    @SerializedName("third_delivery")
    public int thirdDelivery;
    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("startFee")
    public String startFee;
    @SerializedName("deliveryFee")
    public String deliveryFee;
    @SerializedName("scopeType")
    public int scopeType;
    @SerializedName("lat")
    public String lat;
    @SerializedName("lng")
    public String lng;
    @SerializedName("scope")
    public String scope;
    @SerializedName("polygon")
    public String polygon;

    public DistributionEntity() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two fields of the same type,
     * such as lng and lat, would silently exchange their values instead of failing.
     */
    protected DistributionEntity(Parcel in) {
        thirdDelivery = in.readInt();
        kdtId = in.readLong();
        startFee = in.readString();
        deliveryFee = in.readString();
        scopeType = in.readInt();
        lng = in.readString();
        lat = in.readString();
        scope = in.readString();
        polygon = in.readString();
    }

    public static final Creator<DistributionEntity> CREATOR = new Creator<DistributionEntity>() {
        @Override
        public DistributionEntity createFromParcel(Parcel in) {
            return new DistributionEntity(in);
        }

        @Override
        public DistributionEntity[] newArray(int size) {
            return new DistributionEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(thirdDelivery);
        dest.writeLong(kdtId);
        dest.writeString(startFee);
        dest.writeString(deliveryFee);
        dest.writeInt(scopeType);
        dest.writeString(lng);
        dest.writeString(lat);
        dest.writeString(scope);
        dest.writeString(polygon);
    }

    /**
     * Treats startFee as cents: "350" parses to 350.0 and divides to 3.5, which
     * DigitUtil.formatDecimal then formats. Empty or null gives "", and a non-numeric value throws
     * NumberFormatException from parseDouble.
     */
    public String getStartFee() {
        return TextUtils.isEmpty(startFee) ? "" : DigitUtil.formatDecimal(Double.parseDouble(startFee) / 100);
    }

    /**
     * Takes a yuan amount and stores cents, e.g. "3.5" is stored as "350". The amount is rounded
     * to the nearest cent, so "0.29" is stored as "29". Empty input is stored unchanged.
     */
    public void setStartFee(String startFee) {
        if (TextUtils.isEmpty(startFee)) {
            this.startFee = startFee;
        } else {
            // Rounding before the cast guards against double error: 0.29 * 100 is
            // 28.999999999999996, which a plain cast would truncate to 28.
            this.startFee = (int) Math.round(Double.parseDouble(startFee) * 100) + "";
        }

    }

    public String getDeliveryFee() {
        return TextUtils.isEmpty(deliveryFee) ? "" : DigitUtil.formatDecimal(Double.parseDouble(deliveryFee) / 100);
    }

    /**
     * Same yuan-to-cents conversion and rounding as setStartFee.
     */
    public void setDeliveryFee(String deliveryFee) {
        if (TextUtils.isEmpty(deliveryFee)) {
            this.deliveryFee = deliveryFee;
        } else {
            this.deliveryFee = (int) Math.round(Double.parseDouble(deliveryFee) * 100) + "";
        }
    }


    /**
     * Divides scope by 1000, so "2500" gives 2.5. Empty or null gives 0, and a non-numeric value
     * throws NumberFormatException.
     */
    public double getScopeToKM() {
        return TextUtils.isEmpty(scope) ? 0 : Double.parseDouble(scope) / 1000;
    }


}
