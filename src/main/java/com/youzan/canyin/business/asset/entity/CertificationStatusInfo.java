/*
 * Certification status that Gson fills from JSON and that is passed between Android components as
 * a Parcelable. It holds an int flag and two nested CertState records. The outer object writes the
 * flag and then both records through writeParcelable, and each record flattens to a string, an int
 * and a string.
 */
package com.youzan.canyin.business.asset.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CertificationStatusInfo implements Parcelable {
    @SerializedName("isQualCert")
    public int isQualCert;    // 1 : 专业版， 0 ： 普通版
    @SerializedName("subjectCert")
    public CertState subjectCert;
    @SerializedName("qualCert")
    public CertState qualCert;

    /**
     * Reads in the same order writeToParcel writes: isQualCert, subjectCert, qualCert. Changing
     * one order without the other misaligns every later field.
     */
    protected CertificationStatusInfo(Parcel in) {
        isQualCert = in.readInt();
        // Passing CertState's class loader lets readParcelable find its CREATOR; a record written
        // as null reads back as null.
        subjectCert = in.readParcelable(CertState.class.getClassLoader());
        qualCert = in.readParcelable(CertState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isQualCert);
        dest.writeParcelable(subjectCert, flags);
        dest.writeParcelable(qualCert, flags);
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild instances and arrays.
     */
    public static final Creator<CertificationStatusInfo> CREATOR = new Creator<CertificationStatusInfo>() {
        @Override
        public CertificationStatusInfo createFromParcel(Parcel in) {
            return new CertificationStatusInfo(in);
        }

        @Override
        public CertificationStatusInfo[] newArray(int size) {
            return new CertificationStatusInfo[size];
        }
    };

    @Keep
    public static class CertState implements Parcelable {
        @SerializedName("stateName")
        public String stateName;    // 专业版认证状态文案
        @SerializedName("status")
        public int status;   // 专业版认证审核状态   2： 成功，1：审核中 ，0：审核失败，-1：未提交
        @SerializedName("reason")
        public String reason;



        /**
         * Order must mirror writeToParcel below: stateName, status, reason.
         */
        protected CertState(Parcel in) {
            stateName = in.readString();
            status = in.readInt();
            reason = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(stateName);
            dest.writeInt(status);
            dest.writeString(reason);
        }

        public static final Creator<CertState> CREATOR = new Creator<CertState>() {
            @Override
            public CertState createFromParcel(Parcel in) {
                return new CertState(in);
            }

            @Override
            public CertState[] newArray(int size) {
                return new CertState[size];
            }
        };
    }
}
