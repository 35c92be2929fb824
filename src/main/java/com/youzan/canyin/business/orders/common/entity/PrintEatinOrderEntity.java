/*
 * Describes one order to be printed, with its goods lines, filled by Gson and passed between
 * components as a Parcelable. The getters derive the identifiers a print record uses:
 * getOrderIndex falls back to printRecordId, getRecordId and getRecordType switch together on
 * isReAdd, and getBusinessType checks the first letter of businessUniqueNo. The Parcel read and
 * write orders mirror each other, including the nested goods list.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PrintEatinOrderEntity implements Parcelable {

    public String shopName;
    public String orderNo; //	例如：```E20151216165640286```
    public String orderIndex; //	例如：```20```
    @SerializedName("printRecordId")
    public String printRecordId;
    public String tableNo; //	例如：```0028```
    public String payment;
    public String payTime; //	例如：```2015-12-16 16:57:23```
    public String addTime; //	例如：```2015-12-16 16:56:40```
    public String userNick;
    public String userNum; //	例如：```0```
    public String buyerMemo;
    public String sellerMemo;
    public String invoiceTitle;
    public String taxNo;
    public String discountWay;
    @SerializedName("businessUniqueNo")
    public String businessUniqueNo;
    /**
     * Returns orderIndex unless it is null or empty, and then returns printRecordId. For example,
     * orderIndex "" with printRecordId "58" gives "58".
     */
    public String getOrderIndex() { //getOrderIndex和getRecordId 即：标识
        return TextUtils.isEmpty(orderIndex) ? printRecordId : orderIndex;
    }
    /**
     * When isReAdd is true this returns printRecordId; otherwise it returns orderIndex with no
     * fallback, so an empty orderIndex is returned as is. getRecordType names which of the two ids
     * was chosen.
     */
    public String getRecordId(){ //自身的打印记录id和订单id
        return isReAdd? printRecordId : orderIndex;
    }
    /**
     * Returns the key name that matches the id from getRecordId for the same isReAdd value, so the
     * two methods must stay in step.
     */
    public String getRecordType(){//recordtype 即：类型
        return isReAdd? "printRecordId" : "diancanId";
    }

    public String getBusinessUniqueNo() {
        return businessUniqueNo;
    }

    /**
     * A null or empty businessUniqueNo gives "diancan", and so does any value not starting with an
     * uppercase E. A value such as "E123" gives "diancanFinish". startsWith is case sensitive, so
     * "e123" gives "diancan".
     */
    public String getBusinessType(){//获取业务类型
        if (TextUtils.isEmpty(businessUniqueNo)){
            return "diancan";
        }else {
            if (businessUniqueNo.startsWith("E")){
                return "diancanFinish";
            }else {
                return "diancan";
            }
        }
    }
    public String discountFee;
    public String totalFee; //	例如：```7.04```
    public String payFee; //	例如：```7.04```
    public List<PrintGoodsListEntity> goodsList;
    public int totalNum;
    /**
     * Selects which id getRecordId and getRecordType report; it is parcelled as a single byte.
     */
    public boolean isReAdd;

    /**
     * Reads values in the order writeToParcel writes them, which differs from the declaration
     * order. goodsList sits after taxNo and before totalNum, and discountWay, discountFee and
     * businessUniqueNo come last.
     */
    protected PrintEatinOrderEntity(Parcel in) {
        shopName = in.readString();
        orderNo = in.readString();
        orderIndex = in.readString();
        printRecordId = in.readString();
        tableNo = in.readString();
        payment = in.readString();
        payTime = in.readString();
        addTime = in.readString();
        userNick = in.readString();
        userNum = in.readString();
        buyerMemo = in.readString();
        sellerMemo = in.readString();
        invoiceTitle = in.readString();
        taxNo = in.readString();
        // Builds a new ArrayList through PrintGoodsListEntity.CREATOR; a list written as null by
        // writeTypedList reads back as null.
        goodsList = in.createTypedArrayList(PrintGoodsListEntity.CREATOR);
        totalNum = in.readInt();
        totalFee = in.readString();
        payFee = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        isReAdd = in.readByte() != 0;
        discountWay = in.readString();
        discountFee = in.readString();
        businessUniqueNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopName);
        dest.writeString(orderNo);
        dest.writeString(orderIndex);
        dest.writeString(printRecordId);
        dest.writeString(tableNo);
        dest.writeString(payment);
        dest.writeString(payTime);
        dest.writeString(addTime);
        dest.writeString(userNick);
        dest.writeString(userNum);
        dest.writeString(buyerMemo);
        dest.writeString(sellerMemo);
        dest.writeString(invoiceTitle);
        dest.writeString(taxNo);
        dest.writeTypedList(goodsList);
        dest.writeInt(totalNum);
        dest.writeString(totalFee);
        dest.writeString(payFee);
        dest.writeByte((byte) (isReAdd ? 1 : 0));
        dest.writeString(discountWay);
        dest.writeString(discountFee);
        dest.writeString(businessUniqueNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintEatinOrderEntity> CREATOR = new Creator<PrintEatinOrderEntity>() {
        @Override
        public PrintEatinOrderEntity createFromParcel(Parcel in) {
            return new PrintEatinOrderEntity(in);
        }

        @Override
        public PrintEatinOrderEntity[] newArray(int size) {
            return new PrintEatinOrderEntity[size];
        }
    };
}
