/*
 * Holds a certification subject's status and review text, along with ID card, company and business
 * license details and photo URIs, which Gson parses from snake_case JSON keys. It is a Parcelable
 * whose constructor and writeToParcel move all fifteen fields in the same order, with status first
 * as an int and the rest as strings.
 */
package com.youzan.canyin.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CertifySubject implements Parcelable {

    @SerializedName("status")
    public int status;
    @SerializedName("notice")
    public String notice;
    @SerializedName("comments")
    public String comments;
    /**
     * Each SerializedName ties a snake_case JSON key to a camelCase field, so the Java field can
     * be renamed without affecting parsing, but changing the key string stops that value from
     * being read.
     */
    @SerializedName("failed_reason")
    public String failedReason;
    @SerializedName("checked_result")
    public String checkedResult;
    @SerializedName("cp_account_id")
    public String cpAccountId;
    @SerializedName("cert_type")
    public String certType;
    @SerializedName("id_card_no")
    public String idCardNo;
    @SerializedName("id_card_name")
    public String idCardName;
    @SerializedName("id_card_type")
    public String idCardType;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("id_card_front_photo_uri")
    public String idCardFrontPhotoUri;
    @SerializedName("id_card_back_photo_uri")
    public String idCardBackPhotoUri;
    @SerializedName("business_license")
    public String businessLicense;
    @SerializedName("business_license_photo_uri")
    public String businessLicensePhotoUri;

    /**
     * Must read in exactly the order writeToParcel writes. The parcel stores no field names, so a
     * mismatch puts values into the wrong fields without any error, for example idCardNo would
     * receive certType's value if those two reads were swapped.
     */
    protected CertifySubject(Parcel in) {
        status = in.readInt();
        notice = in.readString();
        comments = in.readString();
        failedReason = in.readString();
        checkedResult = in.readString();
        cpAccountId = in.readString();
        certType = in.readString();
        idCardNo = in.readString();
        idCardName = in.readString();
        idCardType = in.readString();
        companyName = in.readString();
        idCardFrontPhotoUri = in.readString();
        idCardBackPhotoUri = in.readString();
        businessLicense = in.readString();
        businessLicensePhotoUri = in.readString();
    }

    /**
     * A new field must be added here and in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(notice);
        dest.writeString(comments);
        dest.writeString(failedReason);
        dest.writeString(checkedResult);
        dest.writeString(cpAccountId);
        dest.writeString(certType);
        dest.writeString(idCardNo);
        dest.writeString(idCardName);
        dest.writeString(idCardType);
        dest.writeString(companyName);
        dest.writeString(idCardFrontPhotoUri);
        dest.writeString(idCardBackPhotoUri);
        dest.writeString(businessLicense);
        dest.writeString(businessLicensePhotoUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this CREATOR field by name to rebuild instances from a parcel.
     */
    public static final Creator<CertifySubject> CREATOR = new Creator<CertifySubject>() {
        @Override
        public CertifySubject createFromParcel(Parcel in) {
            return new CertifySubject(in);
        }

        @Override
        public CertifySubject[] newArray(int size) {
            return new CertifySubject[size];
        }
    };
}
