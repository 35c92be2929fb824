/*
 * Holds a fan's identity: fan id, nickname, a numeric fan type and a buyer id, mapped from JSON
 * keys by Gson and passed between components as a Parcelable. The parcel layout is string, string,
 * int, string. The constructor and writeToParcel must keep the same order, because a misaligned
 * read returns the wrong values instead of failing.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansInfoEntity implements Parcelable {
    @SerializedName("fans_id")
    public String fansId;

    @SerializedName("fans_nickname")
    public String fansNickName;

    @SerializedName("fans_type")
    public int fansType;

    @SerializedName("buyer_id")
    public String buyerId;


    protected FansInfoEntity(Parcel in) {
        fansId = in.readString();
        fansNickName = in.readString();
        // fansType stays in the third slot, between the two strings, to match writeInt in
        // writeToParcel. Moving it in only one method would shift every value after it.
        fansType = in.readInt();
        buyerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fansId);
        dest.writeString(fansNickName);
        dest.writeInt(fansType);
        dest.writeString(buyerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the field name the Parcelable mechanism looks up to rebuild FansInfoEntity objects
     * and arrays from a parcel.
     */
    public static final Parcelable.Creator<FansInfoEntity> CREATOR
            = new Creator<FansInfoEntity>() {
        @Override
        public FansInfoEntity createFromParcel(Parcel in) {
            return new FansInfoEntity(in);
        }

        @Override
        public FansInfoEntity[] newArray(int size) {
            return new FansInfoEntity[size];
        }
    };
}
