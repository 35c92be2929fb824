/*
 * Holds the qualification document links returned for certification, which contain only a food
 * business license link. Both the outer class and the nested QualDocUris are Parcelable, and the
 * outer class writes the nested object into the same parcel.
 */
package com.youzan.canyin.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CertifyQual implements Parcelable {

    /**
     * May be null when the JSON omits it; writeParcelable and readParcelable both carry a null
     * value through the parcel.
     */
    @SerializedName("qualDocUris")
    public QualDocUris qualDocUris;

    @Keep
    public static class QualDocUris implements Parcelable {
        @SerializedName("foodBusinessLicense")
        public String foodBusinessLicense;

        /**
         * Reads the single string that writeToParcel writes below.
         */
        protected QualDocUris(Parcel in) {
            foodBusinessLicense = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(foodBusinessLicense);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QualDocUris> CREATOR = new Creator<QualDocUris>() {
            @Override
            public QualDocUris createFromParcel(Parcel in) {
                return new QualDocUris(in);
            }

            @Override
            public QualDocUris[] newArray(int size) {
                return new QualDocUris[size];
            }
        };
    }

    protected CertifyQual(Parcel in) {
        // Passes the nested class's class loader so the platform can find the QualDocUris CREATOR
        // when it rebuilds the object.
        qualDocUris = in.readParcelable(QualDocUris.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(qualDocUris, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CertifyQual> CREATOR = new Creator<CertifyQual>() {
        @Override
        public CertifyQual createFromParcel(Parcel in) {
            return new CertifyQual(in);
        }

        @Override
        public CertifyQual[] newArray(int size) {
            return new CertifyQual[size];
        }
    };
}
