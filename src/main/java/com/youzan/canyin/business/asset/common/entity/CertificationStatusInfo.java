/*
 * Gson and Parcelable model of certification state: an int qualification flag plus two nested
 * CertState records for the subject and qualification certificates. Both nested records travel
 * inside the parent parcel, each rebuilt through its own CREATOR.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CertificationStatusInfo implements Parcelable {
    @SerializedName("isQualCert")
    public int isQualCert;

    @SerializedName("subjectCert")
    public CertState subjectCert;

    @SerializedName("qualCert")
    public CertState qualCert;

    /**
     * Only this protected Parcel constructor is declared; CertState's class loader lets
     * readParcelable find the nested CREATOR.
     */
    protected CertificationStatusInfo(Parcel in) {
        // isQualCert comes first, matching writeToParcel.
        isQualCert = in.readInt();
        subjectCert = in.readParcelable(CertState.class.getClassLoader());
        qualCert = in.readParcelable(CertState.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isQualCert);
        // writeParcelable records a null marker for a missing certificate, so a null subjectCert
        // or qualCert reads back as null.
        dest.writeParcelable(subjectCert, flags);
        dest.writeParcelable(qualCert, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Keep
    public static class CertState implements Parcelable {
        /**
         * 认证状态
         */
        @SerializedName("status")
        public int status;
        /**
         * 认证状态描述
         */
        @SerializedName("stateName")
        public String stateName;
        /**
         * 认证失败原因
         */
        @SerializedName("reason")
        public String reason;

        /**
         * Order is stateName, status, reason, which differs from the field declarations for the
         * first two; writeToParcel below must keep this same order.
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

    public interface ShopType {
    }

    public interface ShopCert {
    }

    public interface CertStatus {
    }

    public interface CertType {
    }

    /**
     * Rebuilds the whole record, nested certificates included.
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
}
