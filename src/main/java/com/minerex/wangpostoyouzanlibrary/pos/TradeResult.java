/*
 * Carries a code and its message through a Parcel; TradeHandler treats only code "00" as approved.
 */
package com.minerex.wangpostoyouzanlibrary.pos;

import android.os.Parcel;
import android.os.Parcelable;

/** The outcome of a sale, as its result broadcast carries it: the response code and its message. */
public class TradeResult implements Parcelable {
    private final String code;
    private final String message;

    /**
     * Either value may be null; writeString and readString carry null through.
     */
    public TradeResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written code first, then message; createFromParcel reads them back in that order, so
        // both must change together.
        dest.writeString(code);
        dest.writeString(message);
    }

    /**
     * Parcelable needs a static field of this name so Android can rebuild the object.
     */
    public static final Creator<TradeResult> CREATOR = new Creator<TradeResult>() {
        @Override
        public TradeResult createFromParcel(Parcel in) {
            return new TradeResult(in.readString(), in.readString());
        }

        @Override
        public TradeResult[] newArray(int size) {
            return new TradeResult[size];
        }
    };
}
