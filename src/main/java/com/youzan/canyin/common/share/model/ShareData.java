/*
 * Parcelable bundle of what one share carries: title, body, link, picture URL, SMS text, share
 * name and image path, plus a multi-image flag. shareType starts as "web_page" and changes to
 * "single_image" only through setSingleImageMode. writeToParcel and the Parcel constructor handle
 * all nine fields in one fixed order, with the boolean sent as a byte, so any added field must go
 * into both at the same position.
 */
package com.youzan.canyin.common.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShareData implements Parcelable {

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
    // default share type is web page
    public String shareType = "web_page";
    public String title;
    public String content;
    public String detailUrl;
    public String picUrl;
    public String smsText;
    public String shareName;
    public boolean multiImage = false;

    //单图发送
    public String imagePath;

    protected ShareData(Parcel in) {
        shareType = in.readString();
        title = in.readString();
        content = in.readString();
        detailUrl = in.readString();
        picUrl = in.readString();
        smsText = in.readString();
        shareName = in.readString();
        // Any non-zero byte reads back as true, matching the 1 or 0 that writeToParcel writes.
        multiImage = in.readByte() != 0;
        imagePath = in.readString();
    }

    public ShareData() {

    }

    /**
     * Sets only smsText, so shareType keeps its "web_page" default.
     */
    public ShareData(String smsText) {
        this.smsText = smsText;
    }

    public ShareData(String title, String content, String detailUrl, String picUrl, boolean multiImage) {
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.picUrl = picUrl;
        this.multiImage = multiImage;
    }

    /**
     * Same as the five-argument constructor, but multiImage stays false.
     */
    public ShareData(String title, String content, String detailUrl, String picUrl) {
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.picUrl = picUrl;
    }

    public void setSingleImageMode(String imagePath) {
        this.imagePath = imagePath;
        shareType = "single_image";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(shareType);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(detailUrl);
        parcel.writeString(picUrl);
        parcel.writeString(smsText);
        parcel.writeString(shareName);
        parcel.writeByte((byte) (multiImage ? 1 : 0));
        parcel.writeString(imagePath);
    }
}
