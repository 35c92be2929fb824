/*
 * Carries a shop's certification status as Gson parses it: an int flag plus two optional CertState
 * records, one under subjectCert and one under qualCert. getCertState folds the two records into
 * one code from CertStatus. Both classes are Parcelable, so the whole tree can be passed between
 * Android components, and each CertState is written and read as a nested Parcelable.
 */
package com.youzan.canyin.common.entity.shop;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 资质认证状态类
 *
 */
@Keep
public class CertificationStatusInfo implements Parcelable {
    @SerializedName("isQualCert")
    public int isQualCert;      // 1/0 已开通/未开通企业认证

    @SerializedName("subjectCert")
    public CertState subjectCert;

    @SerializedName("qualCert")
    public CertState qualCert;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isQualCert);
        // writeParcelable stores the class name ahead of the fields, and writes a null marker when
        // a record is absent, so either record may be null after the round trip.
        dest.writeParcelable(this.subjectCert, flags);
        dest.writeParcelable(this.qualCert, flags);
    }

    /**
     * 资质认证返回3，其返回为空，不作为判定项
     *
     */
    public int getCertState() {
        // Priority is failed, then succeeded, then checking. If either record is 3 the result is
        // 3, even when the other is 2; subject 2 with qual 0 gives 2. Both records null, or only
        // statuses outside 0, 2 and 3, leave the default 9.
        int certState = CertStatus.CERT_STATE_NONE;
        if ((subjectCert != null && subjectCert.status == CertStatus.CHECK_FAILED) ||
                (qualCert != null && qualCert.status == CertStatus.CHECK_FAILED)
                ) {
            certState = CertStatus.CHECK_FAILED;
        } else if ((subjectCert != null && subjectCert.status == CertStatus.CHECK_SUCCEED) ||
                (qualCert != null && qualCert.status == CertStatus.CHECK_SUCCEED)
                ) {
            certState = CertStatus.CHECK_SUCCEED;
        } else if ((subjectCert != null && subjectCert.status == CertStatus.CHECKING) ||
                (qualCert != null && qualCert.status == CertStatus.CHECKING)
                ) {
            certState = CertStatus.CHECKING;
        }
        return certState;
    }

    /**
     * These values are shared by CertState.status and by the result of getCertState.
     * CERT_STATE_NONE is the value getCertState returns when no record matches any of the other
     * constants.
     */
    public interface CertStatus {
        /**
         * 认证状态为无需审核/无认证信息
         */
        int CERT_STATE_NONE = 9;
        /**
         * 认证状态为审核中
         */
        int CHECKING = 0;
        /**
         * 认证状态为认证成功
         */
        int CHECK_SUCCEED = 2;
        /**
         * 认证状态为认证失败
         */
        int CHECK_FAILED = 3;
    }

    public interface ShopCert {
    }

    public interface ShopType {
    }

    public interface CertType {
    }

    protected CertificationStatusInfo(Parcel in) {
        this.isQualCert = in.readInt();
        // Each record is read with CertState's class loader so readParcelable can resolve the
        // nested class. The reads follow writeToParcel's order: the int first, then subjectCert,
        // then qualCert.
        this.subjectCert = in.readParcelable(CertState.class.getClassLoader());
        this.qualCert = in.readParcelable(CertState.class.getClassLoader());
    }

    public static final Creator<CertificationStatusInfo> CREATOR = new Creator<CertificationStatusInfo>() {
        public CertificationStatusInfo createFromParcel(Parcel source) {
            return new CertificationStatusInfo(source);
        }

        public CertificationStatusInfo[] newArray(int size) {
            return new CertificationStatusInfo[size];
        }
    };

    @Keep
    public static class CertState implements Parcelable {
        @SerializedName("stateName")
        public String stateName;
        @SerializedName("status")
        public int status;  // 资质状态 0-审核中，2-审核通过，3-审核失败
        @SerializedName("reason")
        public String reason;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stateName);
            dest.writeInt(this.status);
            dest.writeString(this.reason);
        }

        protected CertState(Parcel in) {
            this.stateName = in.readString();
            this.status = in.readInt();
            this.reason = in.readString();
        }

        public static final Creator<CertState> CREATOR = new Creator<CertState>() {
            public CertState createFromParcel(Parcel source) {
                return new CertState(source);
            }

            public CertState[] newArray(int size) {
                return new CertState[size];
            }
        };
    }
}
