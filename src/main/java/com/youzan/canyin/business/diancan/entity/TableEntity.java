/*
 * Describes one table as Gson reads it and passes it between Android components as a Parcelable.
 * Besides the server fields, it carries columnInList and tableTypeContent, which have no
 * SerializedName. isAvailable reports whether the status is one of three accepted codes.
 */
package com.youzan.canyin.business.diancan.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TableEntity implements Parcelable {

    /** 桌台id */
    @SerializedName("tableId")
    public long tableId;
    /** 桌台号 */
    @SerializedName("tableNo")
    public String tableNo;
    /** 点餐状态 */
    @SerializedName("diancanStatus")
    public int diancanStatus;
    /** 桌台状态 */
    @SerializedName("status")
    public int status;
    /**用户人数*/
    @SerializedName("userNum")
    public int userNum;
    /** 桌位类型 */
    @SerializedName("typeId")
    public int typeId;

    public String tableTypeContent;
    /** 点餐 id */
    @SerializedName("diancanId")
    public int diancanId;

    public int columnInList;

    /**
     * Reads must match writeToParcel exactly. columnInList comes first, ahead of tableId, unlike
     * the declaration order, and diancanId travels as an int. A new field has to be inserted at
     * the same position in both methods.
     */
    protected TableEntity(Parcel in) {
        columnInList = in.readInt();
        tableId = in.readLong();
        tableNo = in.readString();
        diancanStatus = in.readInt();
        status = in.readInt();
        userNum = in.readInt();
        typeId = in.readInt();
        diancanId = in.readInt();
        tableTypeContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columnInList);
        dest.writeLong(tableId);
        dest.writeString(tableNo);
        dest.writeInt(diancanStatus);
        dest.writeInt(status);
        dest.writeInt(userNum);
        dest.writeInt(typeId);
        dest.writeInt(diancanId);
        dest.writeString(tableTypeContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TableEntity> CREATOR = new Parcelable.Creator<TableEntity>() {
        @Override
        public TableEntity createFromParcel(Parcel in) {
            return new TableEntity(in);
        }

        @Override
        public TableEntity[] newArray(int size) {
            return new TableEntity[size];
        }
    };

    /**
     * Returns true only for status 0, 3 or 4; any other value counts as unavailable.
     */
    public boolean isAvailable() {
        return status == 0 ||
                3 == status ||
                4 == status;
    }
}
