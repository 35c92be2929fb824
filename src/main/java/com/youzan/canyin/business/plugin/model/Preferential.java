/*
 * Holds a postage flag and two Double amounts that Gson fills from the JSON keys postage, meet and
 * cash. The object can travel between Android components as a Parcelable and can be written back
 * out as a JSON string. equals and hashCode both use all three fields, so two instances with the
 * same flag and amounts are interchangeable in sets and maps.
 */
package com.youzan.canyin.business.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Preferential implements Parcelable {

    @SerializedName("postage")
    public boolean postFree = true;
    @SerializedName("meet")
    public Double meet = 0.0;

    @SerializedName("cash")
    public Double cash = 0.0;

    public Preferential() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Preferential that = (Preferential) o;

        if (postFree != that.postFree) {
            return false;
        }
        // This comparison tolerates nulls: two null amounts match, while a null and a non-null
        // amount do not.
        if (meet != null ? !meet.equals(that.meet) : that.meet != null) {
            return false;
        }
        return cash != null ? cash.equals(that.cash) : that.cash == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, using the multiplier 31 and 0 for a
        // null amount, so equal objects hash alike.
        int result = (postFree ? 1 : 0);
        result = 31 * result + (meet != null ? meet.hashCode() : 0);
        result = 31 * result + (cash != null ? cash.hashCode() : 0);
        return result;
    }

    public String toJsonString(){
        // Builds the JSON by concatenation, so a Double prints in Java's form, such as 10.0, and a
        // null amount prints as the bare word null.
        return "{\"postage\":" + postFree + ", \"meet\":" + meet + ", \"cash\":" + cash + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (byte, meet, cash) must match the read order in the Parcel constructor.
        dest.writeByte(this.postFree ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.meet);
        dest.writeDouble(this.cash);
    }

    protected Preferential(Parcel in) {
        this.postFree = in.readByte() != 0;
        this.meet = in.readDouble();
        this.cash = in.readDouble();
    }

    public static final Creator<Preferential> CREATOR = new Creator<Preferential>() {
        @Override
        public Preferential createFromParcel(Parcel source) {
            return new Preferential(source);
        }

        @Override
        public Preferential[] newArray(int size) {
            return new Preferential[size];
        }
    };
}
