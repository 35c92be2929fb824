/*
 * Holds the three text fields of one goods line and moves them between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.youzan.canyin.common.print;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * A goods line of an order to print (PanzerPrintOrderEntity.goods).
 */
@Keep
public class PanzerPrintGoodsEntity implements Parcelable {

    /**
     * 商品名称。
     */
    public String title;

    /**
     * 数量。
     */
    public String num;

    /**
     * 价格。
     */
    public String price;

    public PanzerPrintGoodsEntity() {
    }

    /**
     * Reads title, num and price in the order writeToParcel writes them; each may come back null.
     */
    protected PanzerPrintGoodsEntity(Parcel in) {
        title = in.readString();
        num = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(num);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild entries, and lists of them, from a parcel; without it the
     * class cannot be read back.
     */
    public static final Creator<PanzerPrintGoodsEntity> CREATOR = new Creator<PanzerPrintGoodsEntity>() {
        @Override
        public PanzerPrintGoodsEntity createFromParcel(Parcel in) {
            return new PanzerPrintGoodsEntity(in);
        }

        @Override
        public PanzerPrintGoodsEntity[] newArray(int size) {
            return new PanzerPrintGoodsEntity[size];
        }
    };
}
