package com.youzan.canyin.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops shrinking tools from renaming or removing this class, so its fields stay intact for
 * Gson and the parcel CREATOR.
 */
@Keep
public class CertifyBusiness implements Parcelable {

    @SerializedName("businessName")
    public String businessName;
    @SerializedName("business")
    public String business;
    /**
     * An int flag as it arrives in the JSON, carried through the parcel with writeInt.
     */
    @SerializedName("isNeedQual")
    public int isNeedQual;

    public interface BusinessQualStatus {
    }

    /**
     * Reads business before businessName, matching writeToParcel rather than the order the fields
     * are declared, so both methods must be changed together.
     */
    protected CertifyBusiness(Parcel in) {
        business = in.readString();
        businessName = in.readString();
        isNeedQual = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(business);
        dest.writeString(businessName);
        dest.writeInt(isNeedQual);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CertifyBusiness> CREATOR = new Creator<CertifyBusiness>() {
        @Override
        public CertifyBusiness createFromParcel(Parcel in) {
            return new CertifyBusiness(in);
        }

        @Override
        public CertifyBusiness[] newArray(int size) {
            return new CertifyBusiness[size];
        }
    };
}
