/*
 * Parcelable snapshot of download progress: a whole-number percentage and two byte counts, written
 * and read in one fixed order.
 */
package com.youzan.canyin.common.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class Download implements Parcelable {


    /**
     * Whole percent; DownloadUtils sets it to current * 100 / total.
     */
    public int progress;
    public long currentFileSize;
    public long totalFileSize;

    public Download() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them, and changing one order without
     * the other mixes up the values.
     */
    protected Download(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readLong();
        totalFileSize = in.readLong();
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeLong(currentFileSize);
        dest.writeLong(totalFileSize);
    }

    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
