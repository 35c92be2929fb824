/*
 * Describes one order to be printed under the takeaway business type, with receiver details, fees
 * and goods lines, filled by Gson and passed as a Parcelable. Its identifier getters behave like
 * those in PrintQrOrderEntity: orderIndex falls back to orderNo, and the record type and business
 * type are fixed strings. The Parcel constructor and writeToParcel share one field order, in which
 * totalNum is an int and goodsList is a typed list placed just before businessUniqueNo.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PrintWaimaiOrderEntity implements Parcelable {

    public String shopName;
    public String orderNo;
    public String orderIndex;
    @SerializedName("printRecordId")
    public String printRecordId;
    public String payment;
    public String payer;
    public String payTime;
    public String buyerMemo;
    public String sellerMemo;
    public String invoiceTitle;
    public String taxNo;
    public String discountWay;
    public String discountFee;
    public String postFee;
    public String receiverName;
    public String receiverPhone;
    public String receiverAddress;
    public int totalNum;
    public String payFee;
    public String boxPrice;
    @SerializedName("businessUniqueNo")
    public String businessUniqueNo;

    /**
     * Returns orderIndex, or orderNo when orderIndex is null or empty. Unlike
     * PrintEatinOrderEntity, printRecordId is never used as the fallback here.
     */
    public String getOrderIndex() {//标识
        return TextUtils.isEmpty(orderIndex) ? orderNo : orderIndex;
    }

    /**
     * Gives the same result as getOrderIndex; the record type reported alongside it is always
     * "orderNo".
     */
    public String getRecordId() {//自身的打印记录id和订单id
        return TextUtils.isEmpty(orderIndex) ? orderNo : orderIndex;
    }


    /**
     * Always "orderNo", whichever field getRecordId actually returned.
     */
    public String getRecordType() {//recordtype 即：类型
        return "orderNo";
    }

    public String getBusinessUniqueNo() {
        return businessUniqueNo;
    }

    /**
     * Fixed "takeaway", matching this type's list key in PrintOrderListEntity.
     */
    public String getBusinessType() {//获取业务类型
        return "takeaway";
    }

    /**
     * Declared after the getters, but parcelled between boxPrice and businessUniqueNo through
     * PrintGoodsListEntity.CREATOR.
     */
    public List<PrintGoodsListEntity> goodsList;


    /**
     * Reads values in the exact order writeToParcel writes them. Any mismatch would shift each
     * later value into the wrong field and misplace the typed-list length header.
     */
    protected PrintWaimaiOrderEntity(Parcel in) {
        shopName = in.readString();
        orderNo = in.readString();
        orderIndex = in.readString();
        printRecordId = in.readString();
        payment = in.readString();
        payer = in.readString();
        payTime = in.readString();
        buyerMemo = in.readString();
        sellerMemo = in.readString();
        invoiceTitle = in.readString();
        taxNo = in.readString();
        discountWay = in.readString();
        discountFee = in.readString();
        postFee = in.readString();
        receiverName = in.readString();
        receiverPhone = in.readString();
        receiverAddress = in.readString();
        totalNum = in.readInt();
        payFee = in.readString();
        boxPrice = in.readString();
        // A list written as null reads back as null; otherwise a new ArrayList is built one
        // element at a time.
        goodsList = in.createTypedArrayList(PrintGoodsListEntity.CREATOR);
        businessUniqueNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopName);
        dest.writeString(orderNo);
        dest.writeString(orderIndex);
        dest.writeString(printRecordId);
        dest.writeString(payment);
        dest.writeString(payer);
        dest.writeString(payTime);
        dest.writeString(buyerMemo);
        dest.writeString(sellerMemo);
        dest.writeString(invoiceTitle);
        dest.writeString(taxNo);
        dest.writeString(discountWay);
        dest.writeString(discountFee);
        dest.writeString(postFee);
        dest.writeString(receiverName);
        dest.writeString(receiverPhone);
        dest.writeString(receiverAddress);
        dest.writeInt(totalNum);
        dest.writeString(payFee);
        dest.writeString(boxPrice);
        dest.writeTypedList(goodsList);
        dest.writeString(businessUniqueNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintWaimaiOrderEntity> CREATOR = new Creator<PrintWaimaiOrderEntity>() {
        @Override
        public PrintWaimaiOrderEntity createFromParcel(Parcel in) {
            return new PrintWaimaiOrderEntity(in);
        }

        @Override
        public PrintWaimaiOrderEntity[] newArray(int size) {
            return new PrintWaimaiOrderEntity[size];
        }
    };
}
