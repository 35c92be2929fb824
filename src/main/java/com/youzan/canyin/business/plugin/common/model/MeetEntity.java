/*
 * A promotion with a list of Preferential rules, parsed from snake_case JSON by Gson and passed as
 * a Parcelable. The no-arg constructor starts the rule list empty, and the Parcel constructor
 * rebuilds it through Preferential.CREATOR. PREFERENCE_TYPE_SINGLE and PREFERENCE_TYPE_MULTI are
 * the two method values that the field comment describes.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class MeetEntity implements Parcelable {

    /**
     * Values that method can hold, as its field comment states.
     */
    public static final String PREFERENCE_TYPE_SINGLE = "single";

    public static final String PREFERENCE_TYPE_MULTI = "multi";

    @SerializedName("kdt_id")
    public long kdtId;

    @SerializedName("id")
    public long promotionId;

    @SerializedName("promotion_type")
    public String promotionType;

    @SerializedName("name")
    public String name = "";


    @SerializedName("start_time")
    public String startTime = "";

    @SerializedName("end_time")
    public String endTime = "";

    /**
     * 优惠规则
     */
    @SerializedName("preferential_data")
    public ArrayList<Preferential> preferentials;

    @SerializedName("range_type")
    public String rangeType;

    /**
     * is_delete 是否删除
     */
    @SerializedName("is_delete")
    public String delete;

    /**
     * 状态
     */
    @SerializedName("status")
    public int status;

    @SerializedName("url")
    public String url;

    /**
     * preferential_method
     * 优惠方式 single 单一规则 / multi 多重规则
     */
    @SerializedName("preferential_method")
    public String method;

    public MeetEntity() {
        // Starts with an empty list so the field is not null when Gson finds no preferential_data
        // key.
        preferentials = new ArrayList<Preferential>();
    }


    /**
     * Reads the scalar fields in writeToParcel order, then the rule list last. The list must be
     * written with writeTypedList because it is read with createTypedArrayList.
     */
    protected MeetEntity(Parcel in) {
        kdtId = in.readLong();
        promotionId = in.readLong();
        promotionType = in.readString();
        name = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        rangeType = in.readString();
        delete = in.readString();
        status = in.readInt();
        url = in.readString();
        method = in.readString();
        preferentials = in.createTypedArrayList(Preferential.CREATOR);
    }

    public static final Creator<MeetEntity> CREATOR = new Creator<MeetEntity>() {
        @Override
        public MeetEntity createFromParcel(Parcel in) {
            return new MeetEntity(in);
        }

        @Override
        public MeetEntity[] newArray(int size) {
            return new MeetEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(kdtId);
        dest.writeLong(promotionId);
        dest.writeString(promotionType);
        dest.writeString(name);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(rangeType);
        dest.writeString(delete);
        dest.writeInt(status);
        dest.writeString(url);
        dest.writeString(method);
        dest.writeTypedList(preferentials);
    }

    public interface Status {
    }
}
