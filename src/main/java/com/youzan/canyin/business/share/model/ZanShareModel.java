/*
 * Top-level share request passed as one Parcelable. It holds a share type, a common payload and at
 * most one of a fans payload or a goods payload, depending on the constructor. Nested payloads are
 * written as Parcelables, so each one's own CREATOR restores it. Fields are written as shareType,
 * common, good, fans, and read back in that same order.
 */
package com.youzan.canyin.business.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ZanShareModel implements Parcelable {

    public ShareCommonModel common;
    public String shareType;
    public ShareFansModel fans;
    public ShareGoodsModel good;

    /**
     * fans and good stay null.
     */
    public ZanShareModel(ShareCommonModel common, String shareType) {
        this.common = common;
        this.shareType = shareType;
    }

    /**
     * good stays null.
     */
    public ZanShareModel(ShareCommonModel common, ShareFansModel fans, String shareType) {
        this.common = common;
        this.fans = fans;
        this.shareType = shareType;
    }

    /**
     * fans stays null.
     */
    public ZanShareModel(ShareCommonModel common, ShareGoodsModel good, String shareType) {
        this.common = common;
        this.good = good;
        this.shareType = shareType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order (type, common, good, fans) differs from the field declaration order, and the
        // Parcel constructor must follow it.
        parcel.writeString(shareType);
        parcel.writeParcelable(common, i);
        // writeParcelable accepts null and writes a marker, so whichever of good or fans is absent
        // is read back as null.
        parcel.writeParcelable(good, i);
        parcel.writeParcelable(fans, i);
    }

    protected ZanShareModel(Parcel in) {
        shareType = in.readString();
        // Each nested read uses that class's class loader so its CREATOR can be found.
        common = in.readParcelable(ShareCommonModel.class.getClassLoader());
        good = in.readParcelable(ShareGoodsModel.class.getClassLoader());
        fans = in.readParcelable(ShareFansModel.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild instances and arrays. fromParcel and newModelArray only
     * delegate.
     */
    public static final Parcelable.Creator<ZanShareModel> CREATOR =
            new Parcelable.Creator<ZanShareModel>() {

                public ZanShareModel fromParcel(Parcel in) {
                    return new ZanShareModel(in);
                }

                public ZanShareModel[] newModelArray(int size) {
                    return new ZanShareModel[size];
                }

                @Override
                public ZanShareModel createFromParcel(Parcel parcel) {
                    return fromParcel(parcel);
                }

                @Override
                public ZanShareModel[] newArray(int size) {
                    return newModelArray(size);
                }
            };
}
