/*
 * Holds a poster template, with a type, a name, a list of picture URLs and content, filled by Gson
 * and made Parcelable. The Parcel constructor reads type, name, pics and content in the order
 * writeToParcel writes them.
 */
package com.youzan.canyin.business.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PosterModel implements Parcelable {

    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;
    @SerializedName("pics")
    public List<String> pics;
    @SerializedName("content")
    public String content;

    /**
     * Android uses this to rebuild instances; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<PosterModel> CREATOR = new Parcelable.Creator<PosterModel>() {
        @Override
        public PosterModel createFromParcel(Parcel source) {
            return new PosterModel(source);
        }

        @Override
        public PosterModel[] newArray(int size) {
            return new PosterModel[size];
        }
    };

    protected PosterModel(Parcel in) {
        type = in.readInt();
        name = in.readString();
        // createStringArrayList mirrors writeStringList and returns null if a null list was
        // written.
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
