/*
 * Holds a list of PosterModel items, a title, a phone number, an image base URL and an image
 * postfix, all read by Gson and passed between components as a Parcelable. getUrl and getToSerUrl
 * convert image paths in opposite directions: the first prefixes a relative path with imgUrl, and
 * the second strips that base again.
 */
package com.youzan.canyin.business.plugin.remote.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.plugin.model.PosterModel;

import java.util.List;

@Keep
public class PosterResponse implements Parcelable {
    @SerializedName("list")
    public List<PosterModel> list;
    @SerializedName("title")
    public String name;
    @SerializedName("phone")
    public String contactMobile;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("imgPostFix")
    public String imgPostFix;

    public String getUrl(String url) {
        // An empty or null path gives an empty string rather than the bare base; with imgUrl B,
        // the path p becomes B/p.
        return TextUtils.isEmpty(url) ? "": imgUrl+"/"+url;
    }

    public String getToSerUrl(String url){
        // Strips the base plus slash three times: as stored, with http: changed to https:, and
        // with https: changed to http:. A full URL under the same host in either scheme therefore
        // reduces to its relative path, and a URL under any other base comes back unchanged.
        return url.replace(imgUrl + "/", "").replace(imgUrl.replace("http:", "https:") + "/", "").replace(imgUrl.replace("https:", "http:") + "/", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor below.
        dest.writeString(this.name);
        dest.writeString(this.contactMobile);
        dest.writeString(this.imgUrl);
        dest.writeString(this.imgPostFix);
        dest.writeTypedList(this.list);
    }

    protected PosterResponse(Parcel in) {
        this.name = in.readString();
        this.contactMobile = in.readString();
        this.imgUrl = in.readString();
        this.imgPostFix = in.readString();
        this.list = in.createTypedArrayList(PosterModel.CREATOR);
    }

    public static final Creator<PosterResponse> CREATOR = new Creator<PosterResponse>() {
        @Override
        public PosterResponse createFromParcel(Parcel source) {
            return new PosterResponse(source);
        }

        @Override
        public PosterResponse[] newArray(int size) {
            return new PosterResponse[size];
        }
    };
}
