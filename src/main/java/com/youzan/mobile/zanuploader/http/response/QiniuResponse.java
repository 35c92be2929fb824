/*
 * Holds a stored file's key, URL, image id, image URL and pixel size. Gson fills it from JSON,
 * with @SerializedName mapping the snake_case names. It is passed between Android components as a
 * Parcelable.
 */
package com.youzan.mobile.zanuploader.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What the upload returns for a stored file.
 */
public class QiniuResponse implements Parcelable {

    public String key;
    public String url;
    @SerializedName("image_id")
    public String imageId;
    @SerializedName("image_url")
    public String imageUrl;
    public int width;
    public int height;

    public static final Creator<QiniuResponse> CREATOR = new Creator<QiniuResponse>() {
        @Override
        public QiniuResponse createFromParcel(Parcel source) {
            return new QiniuResponse(source);
        }

        @Override
        public QiniuResponse[] newArray(int size) {
            return new QiniuResponse[size];
        }
    };

    public QiniuResponse() {
    }

    /**
     * Reads four strings and then width and height, in exactly the order writeToParcel writes
     * them. Changing the order on only one side would shift every later field into the wrong
     * member.
     */
    protected QiniuResponse(Parcel in) {
        key = in.readString();
        url = in.readString();
        imageId = in.readString();
        imageUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(url);
        dest.writeString(imageId);
        dest.writeString(imageUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
