/*
 * Holds four integer counts that Gson reads from the JSON keys topay, tosend, send and totuan. It
 * is a Parcelable, so the counts can be passed between Android components.
 */
package com.youzan.canyin.common.entity.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderTabNumEntity implements Parcelable {
    @SerializedName("topay")
    public int topay;
    @SerializedName("tosend")
    public int tosend;
    @SerializedName("send")
    public int send;
    @SerializedName("totuan")
    public int totuan;

    public OrderTabNumEntity() {
    }

    public static final Creator<OrderTabNumEntity> CREATOR = new Creator<OrderTabNumEntity>() {
        public OrderTabNumEntity createFromParcel(Parcel source) {
            return new OrderTabNumEntity(source);
        }

        public OrderTabNumEntity[] newArray(int size) {
            return new OrderTabNumEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.topay);
        dest.writeInt(this.tosend);
        dest.writeInt(this.send);
        dest.writeInt(this.totuan);
    }

    /**
     * Reads the four ints in exactly the order writeToParcel wrote them. Reordering or adding a
     * field on only one side shifts every value after it.
     */
    protected OrderTabNumEntity(Parcel in) {
        this.topay = in.readInt();
        this.tosend = in.readInt();
        this.send = in.readInt();
        this.totuan = in.readInt();
    }
}
