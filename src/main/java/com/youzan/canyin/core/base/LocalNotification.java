/*
 * Carries the url of a tapped notification between screens as a Parcelable holding that single
 * string.
 */
package com.youzan.canyin.core.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tapped notification handed from screen to screen (extra "LocalNotification"): the link of the
 * screen it points to.
 */
public class LocalNotification implements Parcelable {

    public String url;

    public LocalNotification(String url) {
        this.url = url;
    }

    protected LocalNotification(Parcel in) {
        // Reads the one field that writeToParcel writes; if fields are added, both methods must
        // handle them in the same order.
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalNotification> CREATOR = new Creator<LocalNotification>() {
        @Override
        public LocalNotification createFromParcel(Parcel in) {
            return new LocalNotification(in);
        }

        @Override
        public LocalNotification[] newArray(int size) {
            return new LocalNotification[size];
        }
    };
}
