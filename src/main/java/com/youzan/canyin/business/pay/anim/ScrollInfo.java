/*
 * A Parcelable holder for a title, a subtitle and an array of hints, so they can be passed in a
 * Bundle or an Intent.
 */
package com.youzan.canyin.business.pay.anim;

import android.os.Parcel;
import android.os.Parcelable;

public class ScrollInfo implements Parcelable {
    public String title;
    public String subTitle;
    public String[] hints;

    public ScrollInfo(String title, String subTitle, String[] hints) {
        this.title = title;
        this.subTitle = subTitle;
        this.hints = hints;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other mixes up the values.
     */
    protected ScrollInfo(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        hints = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeStringArray(hints);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScrollInfo> CREATOR = new Creator<ScrollInfo>() {
        @Override
        public ScrollInfo createFromParcel(Parcel in) {
            return new ScrollInfo(in);
        }

        @Override
        public ScrollInfo[] newArray(int size) {
            return new ScrollInfo[size];
        }
    };
}
