/*
 * Holds one promotion record, parsed by Gson and passed between Android components as a
 * Parcelable. The JSON id lands in promotionId, and is_delete lands in the string field delete.
 * The Parcel constructor reads the fields in the exact order writeToParcel writes them, ending
 * with the typed list of Preferential items. Preferential must therefore be Parcelable with its
 * own CREATOR.
 */
package com.youzan.canyin.business.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class MeetEntity implements Parcelable {

    public static final Parcelable.Creator<MeetEntity> CREATOR = new Parcelable.Creator<MeetEntity>() {
        @Override
        public MeetEntity createFromParcel(Parcel source) {
            return new MeetEntity(source);
        }

        @Override
        public MeetEntity[] newArray(int size) {
            return new MeetEntity[size];
        }
    };
    /**
     * String values for the two preference types, single and multi.
     */
    public static final String PREFERENCE_TYPE_SINGLE = "single";
    public static final String PREFERENCE_TYPE_MULTI = "multi";
    @SerializedName(value = "kdt_id")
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

    @SerializedName("range_type")
    public String rangeType;

    @SerializedName("is_delete")
    public String delete;

    @SerializedName("status")
    public int status;

    @SerializedName("url")
    public String url;

    @SerializedName("preferential_method")
    public String method;

    /**
     * Starts empty, so a payload without preferential_data gives an empty list instead of null; an
     * explicit JSON null still sets null.
     */
    @SerializedName("preferential_data")
    public ArrayList<Preferential> preferentials = new ArrayList<Preferential>();

    /**
     * Gson calls this no-arg constructor, which keeps field initializers such as the empty name
     * and times.
     */
    public MeetEntity() {
    }

    protected MeetEntity(Parcel in) {
        this.kdtId = in.readLong();
        this.promotionId = in.readLong();
        this.promotionType = in.readString();
        this.name = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.rangeType = in.readString();
        this.delete = in.readString();
        this.status = in.readInt();
        this.url = in.readString();
        this.method = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so the empty-list
        // default is not kept after unparceling.
        this.preferentials = in.createTypedArrayList(Preferential.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.kdtId);
        dest.writeLong(this.promotionId);
        dest.writeString(this.promotionType);
        dest.writeString(this.name);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.rangeType);
        dest.writeString(this.delete);
        dest.writeInt(this.status);
        dest.writeString(this.url);
        dest.writeString(this.method);
        dest.writeTypedList(this.preferentials);
    }

}
