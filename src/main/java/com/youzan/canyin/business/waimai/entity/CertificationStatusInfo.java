/*
 * Holds a certification state that Gson parses and that can be passed between Android components
 * as a Parcelable, with two nested CertState records of the same shape. getCertState folds the two
 * records into one status by priority: any PASS wins, then any UNPASS, then any INIT, otherwise
 * READY_FOR_COMMIT_INFO. The Parcelable read constructors must consume fields in exactly the order
 * writeToParcel writes them. CertType, ShopType and ShopCert are annotation types with no members.
 */
package com.youzan.canyin.business.waimai.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CertificationStatusInfo implements android.os.Parcelable {

    /**
     * 是否有提交过资质认证 1有 0没有
     */
    @SerializedName("isQualCert")
    public int isQualCert;

    /**
     * 主体资质认证状态
     */
    @SerializedName("subjectCert")
    public CertState subjectCert;

    /**
     * 营业资质状态
     */
    @SerializedName("qualCert")
    public CertState qualCert;

    @Keep
    public static class CertState implements android.os.Parcelable {
        /**
         * 状态名称
         */
        @SerializedName("stateName")
        public String stateName;
        /**
         * 资质状态
         *
         * @see CertStatus
         */
        @SerializedName("status")
        public int status;
        /**
         * reason 资质认证失败原因
         */
        @SerializedName("reason")
        public String reason;

        /**
         * Reads stateName, status and reason in the same order writeToParcel writes them.
         * Reordering either side would put values into the wrong fields or misread the int.
         */
        protected CertState(Parcel in) {
            stateName = in.readString();
            status = in.readInt();
            reason = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(stateName);
            dest.writeInt(status);
            dest.writeString(reason);
        }

        @Override
        public int describeContents() {
            return 0;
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

    protected CertificationStatusInfo(Parcel in) {
        isQualCert = in.readInt();
        // Uses CertState's class loader so the nested parcelables can be rebuilt. A null written
        // by writeParcelable reads back as null, so a missing subjectCert or qualCert survives the
        // round trip.
        subjectCert = in.readParcelable(CertState.class.getClassLoader());
        qualCert = in.readParcelable(CertState.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isQualCert);
        dest.writeParcelable(subjectCert, flags);
        dest.writeParcelable(qualCert, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

    /**
     * getCertState returns only these four codes. READY_FOR_COMMIT_INFO is the result whenever
     * neither record is PASS, UNPASS or INIT.
     */
    public @interface CertStatus {
        /**
         * 待认证
         */
        int INIT = 0;
        /**
         * 未通过
         */
        int UNPASS = 2;
        /**
         * 已通过
         */
        int PASS = 3;

        /**
         * 待完善
         */
        int READY_FOR_COMMIT_INFO = 9;

    }

    /**
     * Example: subjectCert 2 and qualCert 3 gives PASS, because the PASS check runs first.
     * subjectCert 0 and qualCert 2 gives UNPASS. Both null, or both 9, falls through to 9. Null
     * records are skipped, so a single present record decides alone.
     */
    public int getCertState() {
        int rst;
        if ((subjectCert != null && CertStatus.PASS == subjectCert.status)
                || (qualCert != null && CertStatus.PASS == qualCert.status))
            rst = CertStatus.PASS;
        else if ((subjectCert != null && CertStatus.UNPASS == subjectCert.status)
                || (qualCert != null && CertStatus.UNPASS == qualCert.status))
            rst = CertStatus.UNPASS;
        else if ((subjectCert != null && CertStatus.INIT == subjectCert.status)
                || (qualCert != null && CertStatus.INIT == qualCert.status))
            rst = CertStatus.INIT;
        else
            rst = CertStatus.READY_FOR_COMMIT_INFO;
        return rst;
    }
    /**
     * cert_type
     */
    public @interface CertType {
    }

    /**
     * 主体类型
     */
    public @interface ShopType {
    }

    /**
     * 营业主体认证类型
     */
    public @interface ShopCert {
    }

}
