/*
 * Carries a poster record (type, name, picture URL list, text content) that Gson parses from the
 * JSON keys in each SerializedName, and passes it between Android components as a Parcelable. The
 * Parcel constructor reads fields in the same order writeToParcel writes them, and pics is stored
 * as a string list.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PosterModel implements Parcelable {
    @SerializedName("type")
    public int type;

    public @interface PosterMode {
    }

    @SerializedName("name")
    public String name;
    @SerializedName("pics")
    public List<String> pics;
    @SerializedName("content")
    public String content;

    public static final Creator<PosterModel> CREATOR = new Creator<PosterModel>() {
        @Override
        public PosterModel createFromParcel(Parcel in) {
            return new PosterModel(in);
        }

        @Override
        public PosterModel[] newArray(int size) {
            return new PosterModel[size];
        }
    };

    /**
     * Only CREATOR calls this constructor. When a null list was written, pics comes back as null.
     */
    protected PosterModel(Parcel in) {
        type = in.readInt();
        name = in.readString();
        pics = in.createStringArrayList();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeStringList(pics);
        dest.writeString(content);
    }
}
