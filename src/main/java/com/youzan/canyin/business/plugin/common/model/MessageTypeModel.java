/*
 * One type of marketing message, parsed by Gson and passed as a Parcelable: its identifier, a
 * title from the JSON key name, flags for open and free, the content, and a start and end time
 * given as integers. The flags stay as raw ints, while setTime is a boolean written to the Parcel
 * as one byte.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MessageTypeModel implements Parcelable {

    /**
     * 短信营销类型（标识）
     */
    @SerializedName("type")
    public String type;

    /**
     * 标题
     */
    @SerializedName("name")
    public String title;

    /**
     * 是否开启
     */
    @SerializedName("is_open")
    public int isOpen;

    /**
     * 是否免费
     */
    @SerializedName("is_free")
    public int isFree;

    /**
     * 短信内容
     */
    @SerializedName("content")
    public String content;

    /**
     * 是否设置
     */
    @SerializedName("setTime")
    public boolean setTime;

    /**
     * 开始时间
     */
    @SerializedName("start_time")
    public int startTime;

    /**
     * 结束时间
     */
    @SerializedName("end_time")
    public int endTime;


    /**
     * Reads fields in the order writeToParcel writes them; a new field has to be added at the same
     * position in both methods.
     */
    protected MessageTypeModel(Parcel in) {
        type = in.readString();
        title = in.readString();
        isOpen = in.readInt();
        isFree = in.readInt();
        content = in.readString();
        // setTime is written as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        setTime = in.readByte() != 0;
        startTime = in.readInt();
        endTime = in.readInt();
    }

    public static final Creator<MessageTypeModel> CREATOR = new Creator<MessageTypeModel>() {
        @Override
        public MessageTypeModel createFromParcel(Parcel in) {
            return new MessageTypeModel(in);
        }

        @Override
        public MessageTypeModel[] newArray(int size) {
            return new MessageTypeModel[size];
        }
    };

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
