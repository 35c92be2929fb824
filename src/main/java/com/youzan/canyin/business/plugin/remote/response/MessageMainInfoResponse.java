/*
 * Carries a stock count, a balance string and a list of MessageTopUpEntity packages read by Gson
 * from the keys stockNum, balance and package. It is passed between Android components as a
 * Parcelable, and getBalance turns the raw balance into display text.
 */
package com.youzan.canyin.business.plugin.remote.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.plugin.model.MessageTopUpEntity;
import com.youzan.canyin.core.utils.MoneyFormatter;

import java.util.List;

@Keep
public class MessageMainInfoResponse implements Parcelable {


    @SerializedName("stockNum")
    public String stockNum;
    @SerializedName("balance")
    public String balance;
    @SerializedName("package")
    public List<MessageTopUpEntity> data;

    /**
     * Reads data, then stockNum, then balance, the same order writeToParcel writes them; the list
     * is rebuilt with MessageTopUpEntity.CREATOR.
     */
    protected MessageMainInfoResponse(Parcel in) {
        data = in.createTypedArrayList(MessageTopUpEntity.CREATOR);
        stockNum = in.readString();
        balance = in.readString();
    }

    public static final Creator<MessageMainInfoResponse> CREATOR = new Creator<MessageMainInfoResponse>() {
        @Override
        public MessageMainInfoResponse createFromParcel(Parcel in) {
            return new MessageMainInfoResponse(in);
        }

        @Override
        public MessageMainInfoResponse[] newArray(int size) {
            return new MessageMainInfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBalance() {
        if (!TextUtils.isEmpty(balance)) {
            // Divides by 100 and then strips ".00", so "2000" reaches the formatter as 20.0. An
            // empty or null balance yields "0" without parsing, while a non-numeric one throws
            // NumberFormatException.
            return MoneyFormatter.format(Double.parseDouble(balance) / 100).replace(".00", "");
        }
        return "0";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeString(stockNum);
        dest.writeString(balance);
    }
}
