/*
 * Describes one order to be printed under the qrcode business type. Gson fills it using JSON keys
 * equal to the field names, and it is passed between components as a Parcelable. Its getters give
 * the identifiers for a print record: the index and the record id both fall back from orderIndex
 * to orderNo, and the record type and business type are fixed strings. Its twelve string fields
 * are parcelled in declaration order.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@Keep
public class PrintQrOrderEntity implements Parcelable {

    @SerializedName("orderIndex")
    public String orderIndex; //	例如：```58```

    @SerializedName("printRecordId")
    public String printRecordId; //	例如：```58```

    @SerializedName("orderNo")
    public String orderNo; //	例如：```O20151228100206309```

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("payWay")
    public String payWay; //	例如：```实付:```

    @SerializedName("payTime")
    public String payTime; //	例如：```2015-12-28 10:02:01```

    @SerializedName("totalFee")
    public String totalFee; //	例如：```1.00```

    @SerializedName("payFee")
    public String payFee; //	例如：```1.00```

    @SerializedName("discountWay")
    public String discountWay; //	例如：```小程序优惠```

    @SerializedName("discountFee")
    public String discountFee; //	例如：```0.00```

    @SerializedName("receiptNo")
    public String receiptNo; //	例如：```E20151230162824481 ```

    @SerializedName("businessUniqueNo")
    public String businessUniqueNo;

    /**
     * Returns orderIndex, or orderNo when orderIndex is null or empty. For example, orderIndex ""
     * with orderNo "O20151228100206309" gives that order number.
     */
    public String getOrderIndex() {//标识
        return TextUtils.isEmpty(orderIndex) ? orderNo : orderIndex;
    }

    /**
     * Uses the same fallback as getOrderIndex, so both always return the same value; printRecordId
     * is not consulted.
     */
    public String getRecordId() {//自身的打印记录id和订单id
        return TextUtils.isEmpty(orderIndex) ? orderNo : orderIndex;
    }

    /**
     * Always returns "orderNo" as the key for the value from getRecordId, whether that value came
     * from orderIndex or from orderNo.
     */
    public String getRecordType() {//recordtype即：类型
        return "orderNo";
    }

    public String getBusinessUniqueNo() {
        return businessUniqueNo;
    }

    /**
     * Fixed "qrcode", the same name as this type's list key in PrintOrderListEntity.
     */
    public String getBusinessType() {//获取业务类型
        return "qrcode";

    }
    /**
     * Reads the twelve strings in the order writeToParcel writes them; a new field has to be added
     * at the same position in both methods.
     */
    protected PrintQrOrderEntity(Parcel in) {
        orderIndex = in.readString();
        printRecordId = in.readString();
        orderNo = in.readString();
        shopName = in.readString();
        payWay = in.readString();
        payTime = in.readString();
        totalFee = in.readString();
        payFee = in.readString();
        discountWay = in.readString();
        discountFee = in.readString();
        receiptNo = in.readString();
        businessUniqueNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderIndex);
        dest.writeString(printRecordId);
        dest.writeString(orderNo);
        dest.writeString(shopName);
        dest.writeString(payWay);
        dest.writeString(payTime);
        dest.writeString(totalFee);
        dest.writeString(payFee);
        dest.writeString(discountWay);
        dest.writeString(discountFee);
        dest.writeString(receiptNo);
        dest.writeString(businessUniqueNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintQrOrderEntity> CREATOR = new Creator<PrintQrOrderEntity>() {
        @Override
        public PrintQrOrderEntity createFromParcel(Parcel in) {
            return new PrintQrOrderEntity(in);
        }

        @Override
        public PrintQrOrderEntity[] newArray(int size) {
            return new PrintQrOrderEntity[size];
        }
    };
}
