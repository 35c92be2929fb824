/*
 * Goods share payload (goods id, price and a QR code type) passed as a Parcelable. The two strings
 * come first and the int last, both when writing and when reading.
 */
package com.youzan.canyin.business.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShareGoodsModel implements Parcelable {

    public String goodId;

    public String price;

    /**
     * Stays 0 when the two-argument constructor is used.
     */
    public int qrcodeType;

    public ShareGoodsModel(String goodId, String price) {
        this.goodId = goodId;
        this.price = price;
    }

    public ShareGoodsModel(String goodId, String price, int qrcodeType) {
        this.goodId = goodId;
        this.price = price;
        this.qrcodeType = qrcodeType;
    }

    /**
     * QR-only payload: goodId and price stay null and are parceled as null.
     */
    public ShareGoodsModel(int qrcodeType) {
        this.qrcodeType = qrcodeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(goodId);
        parcel.writeString(price);
        // Written after the two strings; the Parcel constructor reads it in the same position.
        parcel.writeInt(qrcodeType);
    }

    protected ShareGoodsModel(Parcel in) {
        goodId = in.readString();
        price = in.readString();
        qrcodeType = in.readInt();
    }

    /**
     * Android calls this to rebuild instances and arrays. The named helpers only delegate.
     */
    public static final Parcelable.Creator<ShareGoodsModel> CREATOR = new Parcelable.Creator<ShareGoodsModel>() {

        public ShareGoodsModel fromParcel(Parcel in) {
            return new ShareGoodsModel(in);
        }

        public ShareGoodsModel[] newModelArray(int size) {
            return new ShareGoodsModel[size];
        }

        @Override
        public ShareGoodsModel createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public ShareGoodsModel[] newArray(int size) {
            return newModelArray(size);
        }
    };
}
