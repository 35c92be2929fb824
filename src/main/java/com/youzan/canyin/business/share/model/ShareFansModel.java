/*
 * Share payload for a fan or follower message: a message, a type, content, two chat-related
 * strings and a cover image URL. It travels as a Parcelable. All six string fields are written and
 * read in the same order, and CREATOR rebuilds instances from that stream.
 */
package com.youzan.canyin.business.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShareFansModel implements Parcelable {

    public String message;

    public String type;

    public String content;

    public String webIMUrl;

    public String webIMCard;

    public String coverUrl;

    /**
     * Leaves every field null. A null string survives parceling and is read back as null.
     */
    public ShareFansModel() {
    }

    public ShareFansModel(String message, String type, String content, String webIMUrl, String webIMCard, String coverUrl) {
        this.message = message;
        this.type = type;
        this.content = content;
        this.webIMUrl = webIMUrl;
        this.webIMCard = webIMCard;
        this.coverUrl = coverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(message);
        parcel.writeString(type);
        parcel.writeString(content);
        parcel.writeString(webIMUrl);
        parcel.writeString(webIMCard);
        parcel.writeString(coverUrl);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them: message, type, content,
     * webIMUrl, webIMCard, coverUrl. Swapping two lines would silently swap their values.
     */
    protected ShareFansModel(Parcel in) {
        message = in.readString();
        type = in.readString();
        content = in.readString();
        webIMUrl = in.readString();
        webIMCard = in.readString();
        coverUrl = in.readString();
    }

    /**
     * Android calls this to rebuild instances and arrays. The named helpers only delegate.
     */
    public static final Parcelable.Creator<ShareFansModel> CREATOR = new Parcelable.Creator<ShareFansModel>() {

        public ShareFansModel fromParcel(Parcel in) {
            return new ShareFansModel(in);
        }

        public ShareFansModel[] newModelArray(int size) {
            return new ShareFansModel[size];
        }

        @Override
        public ShareFansModel createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public ShareFansModel[] newArray(int size) {
            return newModelArray(size);
        }
    };
}
