/*
 * Holds an order's data as received from JSON through Gson and lets it travel between Android
 * components as a Parcelable. Gson fills the public fields by name, and SerializedName maps the
 * server keys that differ from the field names. The Parcel constructor and writeToParcel copy
 * fields in one fixed order. The get methods derive identifiers from diancanId and orderNo so that
 * callers can refer to the order as a record or as a business entry.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.action.ServerActionModel;

import java.util.List;

@Keep
public class EatinOrderEntity implements Parcelable {
    public long businessOrderId;
    /**
     * isOpen starts false and goes through the parcel as a single byte, 1 for true, at the very
     * end.
     */
    public boolean isOpen = false;
    public String memo;
    public String invoice;
    /**
     * The server key is "is_canceled", and the value is kept as an int rather than a boolean, as
     * is isDeleted below.
     */
    @SerializedName("is_canceled")
    public int isCanceled;
    @SerializedName("is_deleted")
    public int isDeleted;
    public int status;
    public long kdtId;
    public String orderNo;
    public String orderId;
    public int tableId;
    public long diancanId;
    public String sellerMemo;
    public int extraCharge;
    public String createdAt;
    /**
     * The JSON key is "createName", which differs from the field name createdName.
     */
    @SerializedName("createName")
    public String createdName;
    public String statusStr;
    public int userNum;
    public double realPay;
    public double totalFee;
    public int goodsNum;
    public int decrease;
    public String tableNo;
    public String buyerId;
    public String buyerPhone;
    public String buyerName;
    public String payTime;
    public String payType;
    public String prePay;
    public int refundedFee;
    public EatinOrderGoodsEntity goodsInfo;
    public List<EatinPromotionEntity> promotionDetails;
    public EatinCouponEntity couponDetails;
    public List<ServerActionModel> buttonList;
    public String taxNo;

    /**
     * getOrderIndex and getRecordId both return diancanId as decimal text, so a diancanId of 42
     * gives "42" from each; getRecordType returns the name of that field.
     */
    public String getOrderIndex() {
        return String.valueOf(diancanId);
    }

    public String getRecordId() {
        return String.valueOf(diancanId);
    }

    public String getRecordType() {
        return "diancanId";
    }

    /**
     * Falls back to diancanId when orderNo is null or empty: orderNo "" with diancanId 42 gives
     * "42", while orderNo "A1" gives "A1".
     */
    public String getBusinessUniqueNo() {
        return !TextUtils.isEmpty(orderNo) ? orderNo : String.valueOf(diancanId);
    }

    /**
     * Uses the same orderNo test as getBusinessUniqueNo, so the type matches the number returned
     * there: "diancanFinish" goes with an orderNo, "diancan" with a diancanId.
     */
    public String getBusinessType() {
        return !TextUtils.isEmpty(orderNo) ? "diancanFinish" : "diancan";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or removing a field on
     * one side only shifts every later read.
     */
    protected EatinOrderEntity(Parcel in) {
        this.businessOrderId = in.readLong();
        this.memo = in.readString();
        this.invoice = in.readString();
        this.isCanceled = in.readInt();
        this.isDeleted = in.readInt();
        this.status = in.readInt();
        this.kdtId = in.readLong();
        this.orderNo = in.readString();
        this.orderId = in.readString();
        this.tableId = in.readInt();
        this.diancanId = in.readLong();
        this.sellerMemo = in.readString();
        this.extraCharge = in.readInt();
        this.createdAt = in.readString();
        this.createdName = in.readString();
        this.statusStr = in.readString();
        this.userNum = in.readInt();
        this.realPay = in.readDouble();
        this.totalFee = in.readDouble();
        this.goodsNum = in.readInt();
        this.decrease = in.readInt();
        this.tableNo = in.readString();
        this.buyerId = in.readString();
        this.buyerPhone = in.readString();
        this.buyerName = in.readString();
        this.payTime = in.readString();
        this.payType = in.readString();
        this.prePay = in.readString();
        this.refundedFee = in.readInt();
        // Nested objects are read with their own class loader so that their CREATOR can be found;
        // a null written by writeParcelable reads back as null.
        this.goodsInfo = in.readParcelable(EatinOrderGoodsEntity.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so
        // promotionDetails can come back null.
        this.promotionDetails = in.createTypedArrayList(EatinPromotionEntity.CREATOR);
        this.couponDetails = in.readParcelable(EatinCouponEntity.class.getClassLoader());
        this.isOpen = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.businessOrderId);
        dest.writeString(this.memo);
        dest.writeString(this.invoice);
        dest.writeInt(this.isCanceled);
        dest.writeInt(this.isDeleted);
        dest.writeInt(this.status);
        dest.writeLong(this.kdtId);
        dest.writeString(this.orderNo);
        dest.writeString(this.orderId);
        dest.writeInt(this.tableId);
        dest.writeLong(this.diancanId);
        dest.writeString(this.sellerMemo);
        dest.writeInt(this.extraCharge);
        dest.writeString(this.createdAt);
        dest.writeString(this.createdName);
        dest.writeString(this.statusStr);
        dest.writeInt(this.userNum);
        dest.writeDouble(this.realPay);
        dest.writeDouble(this.totalFee);
        dest.writeInt(this.goodsNum);
        dest.writeInt(this.decrease);
        dest.writeString(this.tableNo);
        dest.writeString(this.buyerId);
        dest.writeString(this.buyerPhone);
        dest.writeString(this.buyerName);
        dest.writeString(this.payTime);
        dest.writeString(this.payType);
        dest.writeString(this.prePay);
        dest.writeInt(this.refundedFee);
        dest.writeParcelable(this.goodsInfo, flags);
        dest.writeTypedList(this.promotionDetails);
        dest.writeParcelable(this.couponDetails, flags);
        dest.writeByte((byte) (this.isOpen ? 1 : 0));
    }

    public static final Creator<EatinOrderEntity> CREATOR = new Creator<EatinOrderEntity>() {
        @Override
        public EatinOrderEntity createFromParcel(Parcel in) {
            return new EatinOrderEntity(in);
        }

        @Override
        public EatinOrderEntity[] newArray(int size) {
            return new EatinOrderEntity[size];
        }
    };
}
