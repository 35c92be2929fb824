/*
 * Parcelable cancel reason mapped by Gson: the JSON keys "id" and "close_reason" fill key and
 * strReason, and a static check classifies reason ids. Only key and strReason cross a parcel.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 取消原因.
 */
@Keep
public class CloseReasonEntity implements Parcelable {
    public interface WmReason {
    }

    /**
     * True only for the ids 10, 11, 12 and 17.
     */
    public static boolean isWmReason(int id) {
        return 10 == id || 11 == id || 12 == id || 17 == id;
    }

    @SerializedName("id")
    public int key;
    @SerializedName("close_reason")
    public String strReason;

    /**
     * UI selection flag; it is not written to the parcel, so an instance rebuilt by CREATOR starts
     * unselected.
     */
    public boolean isSelected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.key);
        dest.writeString(this.strReason);
    }

    public static final Parcelable.Creator<CloseReasonEntity> CREATOR = new Parcelable.Creator<CloseReasonEntity>() {
        @Override
        public CloseReasonEntity createFromParcel(Parcel source) {
            // Builds through the implicit no-arg constructor and reads in the order writeToParcel
            // wrote: key, then strReason.
            CloseReasonEntity close = new CloseReasonEntity();
            close.key = source.readInt();
            close.strReason = source.readString();
            return close;
        }

        @Override
        public CloseReasonEntity[] newArray(int size) {
            return new CloseReasonEntity[size];
        }
    };
}
