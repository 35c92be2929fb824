/*
 * Models a Gson-parsed reply holding a list of top-up packages, a stock count and a raw balance,
 * and lets it travel between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the three fields in the same order, and getBalance turns the stored
 * balance string into formatted display text.
 */
package com.youzan.canyin.business.plugin.common.remote.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.plugin.common.model.MessageTopUpEntity;
import com.youzan.canyin.core.utils.DigitUtil;

import java.util.List;

@Keep
public class MessageMainInfoResponse implements Parcelable {

    @SerializedName("package")
    public List<MessageTopUpEntity> data;

    @SerializedName("stockNum")
    public String stockNum;

    @SerializedName("balance")
    public String balance;

    protected MessageMainInfoResponse(Parcel in) {
        // Reads must follow the write order in writeToParcel (list, stockNum, balance); a mismatch
        // shifts every later field.
        data = in.createTypedArrayList(MessageTopUpEntity.CREATOR);
        stockNum = in.readString();
        balance = in.readString();
    }

    // The raw balance is divided by 100 before formatting.
    public String getBalance() {
        // A null or empty balance gives "0" with no formatting. "1250" becomes 12.5 before
        // formatAmount, while a non-numeric string makes parseDouble throw NumberFormatException.
        return !TextUtils.isEmpty(balance)
                ? DigitUtil.formatAmount(Double.parseDouble(balance) / 100.0d)
                : "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeString(stockNum);
        dest.writeString(balance);
    }

    public static final Creator<MessageMainInfoResponse> CREATOR = new Creator<MessageMainInfoResponse>() {
        @Override
        public MessageMainInfoResponse createFromParcel(Parcel source) {
            return new MessageMainInfoResponse(source);
        }

        @Override
        public MessageMainInfoResponse[] newArray(int size) {
            return new MessageMainInfoResponse[size];
        }
    };
}
