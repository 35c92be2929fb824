/*
 * Parcelable holder for one asset detail line, with every field a String, passed between Android
 * components by writing and reading the fields in a fixed order.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class AssetDetailEntity implements Parcelable {
    public String money;        /*金额*/
    public String type;
    public String name;         /*来源账户*/
    public String time;         /*操作时间*/
    public String waterNo;       /*操作流水号*/
    public String tid;          /*操作交易id*/

    /**
     * Leaves every field null until it is assigned.
     */
    public AssetDetailEntity() {
    }

    /**
     * The from argument is stored in name.
     */
    public AssetDetailEntity(String money, String type, String from, String time, String waterNo, String tid) {
        this.money = money;
        this.type = type;
        this.name = from;
        this.time = time;
        this.waterNo = waterNo;
        this.tid = tid;
    }

    /**
     * Reads in the same order writeToParcel writes, tid first and then money; both lists must
     * change together, or values shift into the wrong fields.
     */
    protected AssetDetailEntity(Parcel in) {
        tid = in.readString();
        money = in.readString();
        type = in.readString();
        name = in.readString();
        time = in.readString();
        waterNo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(money);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(waterNo);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; Parcelable requires the
     * name CREATOR.
     */
    public static final Creator<AssetDetailEntity> CREATOR = new Creator<AssetDetailEntity>() {
        @Override
        public AssetDetailEntity createFromParcel(Parcel in) {
            return new AssetDetailEntity(in);
        }

        @Override
        public AssetDetailEntity[] newArray(int size) {
            return new AssetDetailEntity[size];
        }
    };
}
