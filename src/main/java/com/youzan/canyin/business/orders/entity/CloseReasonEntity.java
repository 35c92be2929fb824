/*
 * Gson-mapped close reason holding an id and its text, which can be passed through a Parcel.
 * isWmReason checks a reason code against a fixed set.
 */
package com.youzan.canyin.business.orders.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloseReasonEntity implements Parcelable {

    @SerializedName("id")
    public int key;

    @SerializedName("close_reason")
    public String strReason;

    /**
     * True only for codes 10, 11, 12 and 17; for example, 13 gives false.
     */
    public static boolean isWmReason(int closeReason) {
        return (10 == closeReason || 11 == closeReason || 12 == closeReason || 17 == closeReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written key first, then text, and readEntity must read them in this same
        // order.
        dest.writeInt(this.key);
        dest.writeString(this.strReason);
    }

    public static final Parcelable.Creator<CloseReasonEntity> CREATOR = new Creator<CloseReasonEntity>() {
        @Override
        public CloseReasonEntity createFromParcel(Parcel source) {
            return readEntity(source);
        }

        @Override
        public CloseReasonEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public CloseReasonEntity readEntity(Parcel source) {
            // Built with the no-argument constructor and filled through the public fields.
            CloseReasonEntity result = new CloseReasonEntity();
            result.key = source.readInt();
            result.strReason = source.readString();
            return result;
        }

        public CloseReasonEntity[] newEntityArray(int size) {
            return new CloseReasonEntity[size];
        }
    };
}
