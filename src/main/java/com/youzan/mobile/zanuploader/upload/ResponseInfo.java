/*
 * Carries an upload request's HTTP status code and error text alongside its result as a
 * Parcelable. The Parcel constructor reads the int and then the string, matching the order
 * writeToParcel writes them.
 */
package com.youzan.mobile.zanuploader.upload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The HTTP status and error text of an upload request.
 */
public class ResponseInfo implements Parcelable {

    public int statusCode;
    public String error;

    public static final Creator<ResponseInfo> CREATOR = new Creator<ResponseInfo>() {
        @Override
        public ResponseInfo createFromParcel(Parcel source) {
            return new ResponseInfo(source);
        }

        @Override
        public ResponseInfo[] newArray(int size) {
            return new ResponseInfo[size];
        }
    };

    public ResponseInfo() {
    }

    protected ResponseInfo(Parcel in) {
        statusCode = in.readInt();
        error = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(error);
    }
}
