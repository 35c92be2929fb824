/*
 * Holds an order's header fields, mapped from JSON by Gson, and parcels them for Android.
 * isCanceled and isDeleted come from the snake_case keys is_canceled and is_deleted. The
 * constructor and writeToParcel move all fifteen fields in one fixed sequence, which both sides
 * must keep.
 */
package com.youzan.canyin.business.diancan.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderItemBaseInfo implements Parcelable {

    public long id;

    /**
     * 订单备注。
     */
    public String memo;

    /**
     * 开票类型。
     */
    public String invoice;

    /**
     * 取消状态 0 - 未取消 1 - 已取消
     */
    @SerializedName("is_canceled")
    public int isCanceled;

    /**
     * 删除状态 0 - 未删除 1 - 已删除
     */
    @SerializedName("is_deleted")
    public int isDeleted;

    /**
     * 订单状态
     */
    public int status;

    /**
     * 店铺id
     */
    public long kdtId;

    /**
     * 订单号。
     */
    public String orderNo;

    /**
     * 订单id
     */
    public String orderId;

    /**
     * 餐桌id
     */
    public int tableId;

    /**
     * 点餐id
     */
    public long diancanId;

    /**
     * 卖家备注。
     */
    public String sellerMemo;

    /**
     * 额外费用。
     */
    public int extraCharge;

    /**
     * 创建时间
     */
    public String createdAt;

    /**
     * 用餐人数
     */
    public int userNum;

    /**
     * Each read must match writeToParcel in type and position. tableId is an int, while diancanId
     * and kdtId are longs, so using readLong where an int was written would shift every later
     * field.
     */
    protected OrderItemBaseInfo(Parcel in) {
        id = in.readLong();
        memo = in.readString();
        invoice = in.readString();
        isCanceled = in.readInt();
        isDeleted = in.readInt();
        status = in.readInt();
        kdtId = in.readLong();
        orderNo = in.readString();
        orderId = in.readString();
        tableId = in.readInt();
        diancanId = in.readLong();
        sellerMemo = in.readString();
        extraCharge = in.readInt();
        createdAt = in.readString();
        userNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout; any added field has to go at the same
        // spot in the constructor.
        dest.writeLong(id);
        dest.writeString(memo);
        dest.writeString(invoice);
        dest.writeInt(isCanceled);
        dest.writeInt(isDeleted);
        dest.writeInt(status);
        dest.writeLong(kdtId);
        dest.writeString(orderNo);
        dest.writeString(orderId);
        dest.writeInt(tableId);
        dest.writeLong(diancanId);
        dest.writeString(sellerMemo);
        dest.writeInt(extraCharge);
        dest.writeString(createdAt);
        dest.writeInt(userNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderItemBaseInfo> CREATOR = new Creator<OrderItemBaseInfo>() {
        @Override
        public OrderItemBaseInfo createFromParcel(Parcel in) {
            return new OrderItemBaseInfo(in);
        }

        @Override
        public OrderItemBaseInfo[] newArray(int size) {
            return new OrderItemBaseInfo[size];
        }
    };
}
