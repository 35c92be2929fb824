/*
 * Generic share payload (text, links, image, SMS text, type) that can be passed between Android
 * components as a Parcelable. Constructors fill different subsets of fields, and
 * setSingleImageMode switches the payload to a local image. writeToParcel and the Parcel
 * constructor move every field in one shared order, and CREATOR rebuilds instances from that
 * stream.
 */
package com.youzan.canyin.business.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShareCommonModel implements Parcelable {

    public String title;
    public String content;
    public String detailUrl;
    public String picUrl;
    public String smsText;
    /**
     * Defaults to "web_page" for any constructor that does not read from a Parcel.
     */
    public String shareType = "web_page";
    public String imagePath;
    public String shareName;
    public boolean multiImage;

    /**
     * multiImage is already false by default; it is set here explicitly.
     */
    public ShareCommonModel() {
        multiImage = false;
    }

    public ShareCommonModel(String title, String content, String detailUrl, String picUrl) {
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.picUrl = picUrl;
        multiImage = false;
    }

    public ShareCommonModel(String title, String content, String detailUrl, String pic_url, boolean multiImage) {
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.picUrl = pic_url;
        this.multiImage = multiImage;
    }

    /**
     * SMS-only payload. Every other field stays null, multiImage stays false and shareType stays
     * "web_page".
     */
    public ShareCommonModel(String smsText) {
        this.smsText = smsText;
    }

    /**
     * Sets the path and changes shareType to "single_image" in one step, so callers need no
     * separate type change.
     */
    public void setSingleImageMode(String imagePath) {
        this.imagePath = imagePath;
        this.shareType = "single_image";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; imagePath is written too, so it
     * survives unparceling.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(detailUrl);
        parcel.writeString(picUrl);
        parcel.writeString(smsText);
        parcel.writeString(shareName);
        parcel.writeString(shareType);
        parcel.writeString(imagePath);
        // The boolean is written as one byte, 1 for true and 0 for false. Reading treats any
        // nonzero byte as true.
        parcel.writeByte((byte) (multiImage ? 0x1 : 0x0));
    }

    protected ShareCommonModel(Parcel in) {
        title = in.readString();
        content = in.readString();
        detailUrl = in.readString();
        picUrl = in.readString();
        smsText = in.readString();
        shareName = in.readString();
        // Replaces the "web_page" initializer with whatever was written, including null if
        // shareType was null.
        shareType = in.readString();
        imagePath = in.readString();
        multiImage = in.readByte() != 0x0;
    }

    /**
     * Android calls this to rebuild instances and arrays from a Parcel. The two public helpers
     * only delegate to the Parcel constructor and the array allocation.
     */
    public static final Parcelable.Creator<ShareCommonModel> CREATOR = new Parcelable.Creator<ShareCommonModel>() {

        public ShareCommonModel fromParcel(Parcel in) {
            return new ShareCommonModel(in);
        }

        public ShareCommonModel[] newModelArray(int size) {
            return new ShareCommonModel[size];
        }

        @Override
        public ShareCommonModel createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public ShareCommonModel[] newArray(int size) {
            return newModelArray(size);
        }
    };
}
