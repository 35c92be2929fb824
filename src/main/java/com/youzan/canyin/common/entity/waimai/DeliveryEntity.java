/*
 * Carries delivery-scope and fee settings as strings filled by Gson, and passes them between
 * Android components through a Parcel. The fee getters and setters convert between the yuan text a
 * caller works with and the stored hundredths. Code that reads the fee fields directly therefore
 * sees stored units. scope is read as meters and scopeType as an integer code, each parsed from
 * its string on every call.
 */
package com.youzan.canyin.common.entity.waimai;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.DigitUtil;

@Keep
public class DeliveryEntity implements Parcelable {

    public interface ScopeType { // 配送范围类型
    }

    /**
     * 配送费模板对象
     */
    @SerializedName("scope")
    public String scope; // 配送范围 m
    @SerializedName("polygon")
    public String polygon; // 配送范围面列表

    /**
     * 配送设置对象
     */
    @SerializedName("startFee")
    public String startFee;
    /**
     * Like startFee, this holds hundredths once set through its setter. Gson writes the raw JSON
     * value here directly, bypassing the setter.
     */
    @SerializedName("deliveryFee")
    public String deliveryFee;
    @SerializedName("scopeType")
    public String scopeType;
    @SerializedName("lng")
    public String lng;
    @SerializedName("lat")
    public String lat;

    public DeliveryEntity() {
    }

    /**
     * Returns the start fee in yuan, formatted by DigitUtil.formatDecimal; e.g. stored "1250" gives 12.5
     * before formatting. Null or empty gives "". Non-numeric text throws NumberFormatException.
     */
    public String getStartFee() {
        return TextUtils.isEmpty(startFee) ? "" : DigitUtil.formatDecimal(Double.parseDouble(startFee) / 100);
    }

    /**
     * Stores yuan text as whole hundredths: "3.5" becomes 350.0, rounds to 350 and is kept as
     * "350". Null or empty is stored unchanged. Non-numeric text throws NumberFormatException.
     */
    public void setStartFee(String startFee) {
        if (TextUtils.isEmpty(startFee)) {
            this.startFee = startFee;
            return;
        }

        this.startFee = String.valueOf((int) Math.round(Double.parseDouble(startFee) * 100));
    }

    /**
     * Uses the same conversion as getStartFee: a stored "800" gives 8.0 before formatting, and
     * empty gives "".
     */
    public String getDeliveryFee() {
        return TextUtils.isEmpty(deliveryFee) ? "" : DigitUtil.formatDecimal(Double.parseDouble(deliveryFee) / 100);
    }

    public void setDeliveryFee(String deliveryFee) {
        if (TextUtils.isEmpty(deliveryFee)) {
            this.deliveryFee = deliveryFee;
            return;
        }

        this.deliveryFee = String.valueOf((int) Math.round(Double.parseDouble(deliveryFee) * 100));
    }

    /**
     * Empty or null gives 0, the same result as a stored "0". Non-integer text throws
     * NumberFormatException.
     */
    public int getScopeType() {
        return TextUtils.isEmpty(scopeType) ? 0 : Integer.parseInt(scopeType);
    }

    /**
     * Treats scope as meters: "2500" gives 2.5. Empty or null gives 0.
     */
    public double getScopeToKM() {
        return TextUtils.isEmpty(scope) ? 0 : Double.parseDouble(scope) / 1000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order, with scope and polygon last rather
        // than in declaration order. Any change must be made on both sides.
        dest.writeString(this.startFee);
        dest.writeString(this.deliveryFee);
        dest.writeString(this.scopeType);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        dest.writeString(this.scope);
        dest.writeString(this.polygon);
    }

    protected DeliveryEntity(Parcel in) {
        this.startFee = in.readString();
        this.deliveryFee = in.readString();
        this.scopeType = in.readString();
        this.lng = in.readString();
        this.lat = in.readString();
        this.scope = in.readString();
        this.polygon = in.readString();
    }

    public static final Creator<DeliveryEntity> CREATOR = new Creator<DeliveryEntity>() {
        @Override
        public DeliveryEntity createFromParcel(Parcel source) {
            return new DeliveryEntity(source);
        }

        @Override
        public DeliveryEntity[] newArray(int size) {
            return new DeliveryEntity[size];
        }
    };
}
