/*
 * Holds one message type setting, parsed by Gson and Parcelable: an on/off flag, a free flag,
 * content text and an optional time window. The title is read from the JSON key name. Parcel order
 * begins with type and then title, which differs from the declaration order; reader and writer
 * agree, and any change must keep them in step.
 */
package com.youzan.canyin.business.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MessageTypeModel implements Parcelable {
    public static final Parcelable.Creator<MessageTypeModel> CREATOR = new Parcelable.Creator<MessageTypeModel>() {
        @Override
        public MessageTypeModel createFromParcel(Parcel source) {
            return new MessageTypeModel(source);
        }

        @Override
        public MessageTypeModel[] newArray(int size) {
            return new MessageTypeModel[size];
        }
    };
    @SerializedName("name")
    public String title;
    @SerializedName("type")
    public String type;
    @SerializedName("is_open")
    public int isOpen;   // 开关
    @SerializedName("is_free")
    public int isFree;   // 是否免费
    @SerializedName("content")
    public String content;
    /**
     * This JSON key is camelCase, unlike the snake_case keys around it.
     */
    @SerializedName("setTime")
    public boolean setTime; // 是否设置时间段
    @SerializedName("start_time")
    public int startTime;
    @SerializedName("end_time")
    public int endTime;

    /**
     * Field order must match writeToParcel exactly: type, title, isOpen, isFree, content, setTime,
     * startTime, endTime.
     */
    protected MessageTypeModel(Parcel in) {
        type = in.readString();
        title = in.readString();
        isOpen = in.readInt();
        isFree = in.readInt();
        content = in.readString();
        // A nonzero byte restores true; writeToParcel writes 1 or 0.
        setTime = in.readByte() != 0;
        startTime = in.readInt();
        endTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeInt(isOpen);
        dest.writeInt(isFree);
        dest.writeString(content);
        dest.writeByte((byte) (setTime ? 1 : 0));
        dest.writeInt(startTime);
        dest.writeInt(endTime);
    }
}
