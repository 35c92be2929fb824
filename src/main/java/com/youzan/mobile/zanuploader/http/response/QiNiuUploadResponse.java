/*
 * Holds the result of an upload, with the server's JSON "data" object parsed into qiniuResponse,
 * and lets it be passed between Android components as a Parcelable. The inherited fields and
 * qiniuResponse are written and read back in one fixed order, so writeToParcel and the Parcel
 * constructor must change together.
 */
package com.youzan.mobile.zanuploader.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.zanuploader.upload.ResponseInfo;
import com.youzan.mobile.zanuploader.upload.UploadFile;

public class QiNiuUploadResponse extends BaseUploadResponse implements Parcelable{

    public static final Parcelable.Creator<QiNiuUploadResponse> CREATOR = new Parcelable.Creator<QiNiuUploadResponse>() {
        @Override
        public QiNiuUploadResponse createFromParcel(Parcel source) {
            return new QiNiuUploadResponse(source);
        }

        @Override
        public QiNiuUploadResponse[] newArray(int size) {
            return new QiNiuUploadResponse[size];
        }
    };

    /**
     * Builds a response in code around a given QiniuResponse; uploadFile, responseInfo and extra
     * are left unset.
     */
    public static QiNiuUploadResponse fromQiniuResponse(QiniuResponse qiniuResponse) {
        QiNiuUploadResponse response = new QiNiuUploadResponse();
        response.code = 2;
        response.type = "cache";
        response.message = null;
        response.qiniuResponse = qiniuResponse;
        return response;
    }

    @SerializedName("data")
    public QiniuResponse qiniuResponse;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.type);
        dest.writeParcelable(this.uploadFile, flags);
        dest.writeParcelable(this.responseInfo, flags);
        dest.writeParcelable(this.qiniuResponse, flags);
        dest.writeString(this.extra);
    }

    public QiNiuUploadResponse() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; the class loaders let Parcel
     * find the nested Parcelable types.
     */
    protected QiNiuUploadResponse(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.type = in.readString();
        this.uploadFile = in.readParcelable(UploadFile.class.getClassLoader());
        this.responseInfo = in.readParcelable(ResponseInfo.class.getClassLoader());
        this.qiniuResponse = in.readParcelable(QiniuResponse.class.getClassLoader());
        this.extra = in.readString();
    }
}
