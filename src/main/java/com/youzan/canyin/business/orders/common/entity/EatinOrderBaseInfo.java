/*
 * Parcelable header of an eat-in order: identifiers, table and diner count, buyer, payment,
 * invoice, memos and timestamps, plus nested store promotions and an in-store coupon. Gson maps it
 * from JSON, with is_canceled and is_deleted named explicitly, and Android rebuilds it from a
 * parcel through CREATOR. The parcel constructor and writeToParcel walk the fields in one shared
 * order that differs from declaration order, so the two methods must be edited together.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * EatinOrderBaseInfo
 */
@SuppressWarnings("unused")
@Keep
public class EatinOrderBaseInfo implements Parcelable {
    @SerializedName("is_canceled")
    public int isCanceled;
    @SerializedName("is_deleted")
    public int isDeleted;
    public int status;
    /**
     * 店铺ID
     */
    public long kdtId;
    /**
     * 订单号
     */
    public String orderNo;
    public String orderId;
    public long businessOrderId;
    /**
     * 餐桌ID
     */
    public int tableId;
    /**
     * 桌号
     */
    public String tableNo;
    /**
     * 就餐人数
     */
    public int userNum;
    /**
     * 实付款
     */
    public double realPay;
    /**
     * 会员电话
     */
    public String buyerPhone;
    /**
     * 会员ID
     */
    public String buyerId;
    /**
     * 点餐订单ID
     */
    public long diancanId;
    /**
     * 订单状态
     */
    public String statusStr;
    /**
     * 发票
     */
    public String invoice;
    public String memo;
    /**
     * extraCharge, decrease and refundedFee are ints while realPay is a double and prePay a
     * string, so combining them needs explicit conversion.
     */
    public int extraCharge;
    /**
     * 立减
     */
    public int decrease;
    /**
     * 已退金额
     */
    public int refundedFee;
    /**
     * 订单创建时间
     */
    public String createdAt;
    /**
     * 下单人
     */
    public String createdName;
    /**
     * 卖家留言
     */
    public String sellerMemo;
    /**
     * 会员名称
     */
    public String buyerName;
    /**
     * 纳税人识别号
     */
    public String taxNo;
    /**
     * 支付方式
     */
    public String payType;
    /**
     * 支付时间
     */
    public String payTime;

    /**
     * 预授权金额
     */
    public String prePay;


    /**
     * 门店优惠
     */
    public List<EatinPromotionEntity> promotionDetails;

    /**
     * 店内券
     */
    public EatinCouponEntity couponDetails;

    /**
     * Reading starts with businessOrderId, memo and invoice, then follows the write order; each
     * read uses the same Parcel type as its write, such as kdtId as a long and realPay as a
     * double, because a mismatched width would misalign every later field.
     */
    protected EatinOrderBaseInfo(Parcel in) {
        businessOrderId = in.readLong();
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
        createdName = in.readString();
        statusStr = in.readString();
        userNum = in.readInt();
        realPay = in.readDouble();
        decrease = in.readInt();
        tableNo = in.readString();
        buyerId = in.readString();
        buyerPhone = in.readString();
        buyerName = in.readString();
        taxNo = in.readString();
        payTime = in.readString();
        payType = in.readString();
        prePay = in.readString();
        refundedFee = in.readInt();
        // Read with EatinPromotionEntity.CREATOR to match writeTypedList; a null list written
        // there comes back as null.
        promotionDetails = in.createTypedArrayList(EatinPromotionEntity.CREATOR);
        // The coupon's own class loader lets the parcel resolve EatinCouponEntity; a null coupon
        // round-trips as null.
        couponDetails = in.readParcelable(EatinCouponEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(businessOrderId);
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
        dest.writeString(createdName);
        dest.writeString(statusStr);
        dest.writeInt(userNum);
        dest.writeDouble(realPay);
        dest.writeInt(decrease);
        dest.writeString(tableNo);
        dest.writeString(buyerId);
        dest.writeString(buyerPhone);
        dest.writeString(buyerName);
        dest.writeString(taxNo);
        dest.writeString(payTime);
        dest.writeString(payType);
        dest.writeString(prePay);
        dest.writeInt(refundedFee);
        // Promotions and then the coupon go last, after every primitive and string field,
        // mirroring the end of the parcel constructor.
        dest.writeTypedList(promotionDetails);
        dest.writeParcelable(couponDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates to the protected parcel constructor, the only constructor the class declares.
     */
    public static final Creator<EatinOrderBaseInfo> CREATOR = new Creator<EatinOrderBaseInfo>() {
        @Override
        public EatinOrderBaseInfo createFromParcel(Parcel in) {
            return new EatinOrderBaseInfo(in);
        }

        @Override
        public EatinOrderBaseInfo[] newArray(int size) {
            return new EatinOrderBaseInfo[size];
        }
    };
}
