/*
 * Describes one table type: its name, its minimum and maximum seats, and the tables under it. Gson
 * reads it, and it is parceled for Android. Its tables list is parceled through TableEntity's own
 * Parcelable code, and getShowContent builds a display label from the name and the seat range.
 */
package com.youzan.canyin.business.diancan.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.core.utils.Res;

import java.util.List;

/**
 * 桌位类型实体
 */
@Keep
public class TableTypeEntity implements Parcelable {

    /**
     * 桌位类型ID
     */
    @SerializedName("typeId")
    public long typeId;

    /**
     * 桌位类型名称
     */
    @SerializedName("name")
    public String typeName;

    /**
     * 桌位最大容纳人数
     */
    @SerializedName("max")
    public int max;

    /**
     * 桌位最小容纳人数
     */
    @SerializedName("min")
    public int min;

    /**
     * 该桌位类型下所有桌位
     */
    @SerializedName("tableList")
    public List<TableEntity> tables;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.typeId);
        dest.writeString(this.typeName);
        dest.writeInt(this.max);
        dest.writeInt(this.min);
        dest.writeTypedList(this.tables);
    }

    /**
     * The field order mirrors writeToParcel. createTypedArrayList rebuilds each table with
     * TableEntity.CREATOR and returns null when a null list was written.
     */
    protected TableTypeEntity(Parcel in) {
        this.typeId = in.readLong();
        this.typeName = in.readString();
        this.max = in.readInt();
        this.min = in.readInt();
        this.tables = in.createTypedArrayList(TableEntity.CREATOR);
    }

    public static final Creator<TableTypeEntity> CREATOR = new Creator<TableTypeEntity>() {
        @Override
        public TableTypeEntity createFromParcel(Parcel source) {
            return new TableTypeEntity(source);
        }

        @Override
        public TableTypeEntity[] newArray(int size) {
            return new TableTypeEntity[size];
        }
    };

    /**
     * Passes typeName, min and max to the table_type_name string resource in that order, so its
     * placeholders are filled name first, then min, then max.
     */
    public String getShowContent() {
        return Res.getString(R.string.table_type_name, typeName, min, max);
    }
}
