/*
 * Holds two printable order lists, one read from the JSON key autoPrint and one from info, and
 * carries them across Android parcels. The Parcel constructor reads the fields in the order
 * writeToParcel writes them, autoPrint first, so the two methods must change together. CREATOR is
 * the entry point Android uses to rebuild the object.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 自动打印和非自动打印列表
 */
@Keep
public class UnprintOrderListEntity implements Parcelable {
    // 自动打印
    @SerializedName("autoPrint")
    public PrintOrderListEntity autoPrint;

    // 非自动打印
    @SerializedName("info")
    public PrintOrderListEntity notAutoPrint;


    /**
     * Uses the PrintOrderListEntity class loader so the nested parcelables can be resolved; a
     * field written as null reads back as null.
     */
    protected UnprintOrderListEntity(Parcel in) {
        this.autoPrint = in.readParcelable(PrintOrderListEntity.class.getClassLoader());
        this.notAutoPrint = in.readParcelable(PrintOrderListEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.autoPrint, flags);
        dest.writeParcelable(this.notAutoPrint, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UnprintOrderListEntity> CREATOR = new Parcelable.Creator<UnprintOrderListEntity>() {
        @Override
        public UnprintOrderListEntity createFromParcel(Parcel in) {
            return new UnprintOrderListEntity(in);
        }

        @Override
        public UnprintOrderListEntity[] newArray(int size) {
            return new UnprintOrderListEntity[size];
        }
    };
}
