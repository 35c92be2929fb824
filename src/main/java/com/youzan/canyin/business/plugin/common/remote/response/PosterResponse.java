/*
 * Models a Gson-parsed poster reply with a title, phone, image host, image suffix and a list of
 * poster items, and makes it Parcelable. The image host in imgUrl ties the two URL helpers
 * together: getUrl prepends it to a relative path, and getToSerUrl removes it again to turn a full
 * URL back into the relative form.
 */
package com.youzan.canyin.business.plugin.common.remote.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.plugin.common.model.PosterModel;

import java.util.List;

@Keep
public class PosterResponse implements Parcelable {
    @SerializedName("title")
    public String name;

    @SerializedName("phone")
    public String contactMobile;

    @SerializedName("imgUrl")
    public String imgUrl;

    @SerializedName("imgPostFix")
    public String imgPostFix;

    @SerializedName("list")
    public List<PosterModel> list;

    /**
     * Field order here must match writeToParcel's, with the typed list read last.
     */
    protected PosterResponse(Parcel in) {
        name = in.readString();
        contactMobile = in.readString();
        imgUrl = in.readString();
        imgPostFix = in.readString();
        list = in.createTypedArrayList(PosterModel.CREATOR);
    }

    public String getUrl(String url) {
        // A null or empty path yields "" instead of a bare host.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return imgUrl + "/" + url;
    }

    // Strips the image host prefix, in its http and https forms, from a full URL.
    public String getToSerUrl(String url) {
        return url.replace(imgUrl + "/", "").replace(imgUrl.replace("http:", "https:") + "/", "")
                .replace(imgUrl.replace("https:", "http:") + "/", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(contactMobile);
        dest.writeString(imgUrl);
        dest.writeString(imgPostFix);
        dest.writeTypedList(list);
    }

    public static final Creator<PosterResponse> CREATOR = new Creator<PosterResponse>() {
        @Override
        public PosterResponse createFromParcel(Parcel in) {
            return new PosterResponse(in);
        }

        @Override
        public PosterResponse[] newArray(int size) {
            return new PosterResponse[size];
        }
    };
}
