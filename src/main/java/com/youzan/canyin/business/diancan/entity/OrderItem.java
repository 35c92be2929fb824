/*
 * Wraps an order's base info and goods info in one Parcelable so they can travel together between
 * Android components. Each part is parceled by its own class's code.
 */
package com.youzan.canyin.business.diancan.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class OrderItem implements Parcelable {

    public OrderItemBaseInfo baseInfo;
    public OrderItemGoodsInfo goodsInfo;

    /**
     * Reads in the same order that writeToParcel writes. writeParcelable stores each class name,
     * so the class loaders let readParcelable find each CREATOR, and a null part comes back as
     * null.
     */
    protected OrderItem(Parcel in) {
        baseInfo = in.readParcelable(OrderItemBaseInfo.class.getClassLoader());
        goodsInfo = in.readParcelable(OrderItemGoodsInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(baseInfo, flags);
        dest.writeParcelable(goodsInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}
