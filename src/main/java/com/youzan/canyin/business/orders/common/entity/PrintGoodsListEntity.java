/*
 * One goods line on a printed order, filled by Gson and parcelled with its five fields in
 * declaration order. The JSON key originPrice lands in price and hasDiscounted lands in
 * hasActivity, so those Java names differ from the wire names.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PrintGoodsListEntity implements Parcelable {

    public String num; //	例如：```1/1/1/1```
    @SerializedName("originPrice")
    public String price; //	例如：```3.12/3.12/3.12/3.12```
    public String payPrice; //	例如：```3.12```
    public String title; //	例如：```物美价廉，套餐```
    @SerializedName("hasDiscounted")
    public int hasActivity;

    /**
     * Reads num, price, payPrice, title and hasActivity in the same order that writeToParcel
     * writes them.
     */
    protected PrintGoodsListEntity(Parcel in) {
        num = in.readString();
        price = in.readString();
        payPrice = in.readString();
        title = in.readString();
        hasActivity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(num);
        dest.writeString(price);
        dest.writeString(payPrice);
        dest.writeString(title);
        dest.writeInt(hasActivity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintGoodsListEntity> CREATOR = new Creator<PrintGoodsListEntity>() {
        @Override
        public PrintGoodsListEntity createFromParcel(Parcel in) {
            return new PrintGoodsListEntity(in);
        }

        @Override
        public PrintGoodsListEntity[] newArray(int size) {
            return new PrintGoodsListEntity[size];
        }
    };
}
