/*
 * Groups orders to print by kind into three lists, takeaway, diancan and qrcode, each bound to the
 * matching JSON key. The no-arg constructor starts each list empty, so clear and adds work before
 * any data arrives. The Parcel form writes and reads the three lists in the same order.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PrintOrderListEntity implements Parcelable {

    @SerializedName("takeaway")
    public List<PrintWaimaiOrderEntity> takeaway; //外卖

    @SerializedName("diancan")
    public List<PrintEatinOrderEntity> diancan; //点餐

    @SerializedName("qrcode")
    public List<PrintQrOrderEntity> qrcode; //二维码支付

    public PrintOrderListEntity() {
        takeaway = new ArrayList<>();
        diancan = new ArrayList<>();
        qrcode = new ArrayList<>();
    }

    /**
     * Rebuilds each list with its element type's CREATOR, in the order takeaway, diancan, qrcode
     * that writeToParcel uses.
     */
    protected PrintOrderListEntity(Parcel in) {
        takeaway = in.createTypedArrayList(PrintWaimaiOrderEntity.CREATOR);
        diancan = in.createTypedArrayList(PrintEatinOrderEntity.CREATOR);
        qrcode = in.createTypedArrayList(PrintQrOrderEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(takeaway);
        dest.writeTypedList(diancan);
        dest.writeTypedList(qrcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintOrderListEntity> CREATOR = new Creator<PrintOrderListEntity>() {
        @Override
        public PrintOrderListEntity createFromParcel(Parcel in) {
            return new PrintOrderListEntity(in);
        }

        @Override
        public PrintOrderListEntity[] newArray(int size) {
            return new PrintOrderListEntity[size];
        }
    };

    /**
     * Empties the three lists in place and keeps the same list objects, so anyone holding a
     * reference to them also sees them empty. All three must be non-null, as the no-arg
     * constructor leaves them.
     */
    public void clear(){
        takeaway.clear();
        diancan.clear();
        qrcode.clear();
    }
}
