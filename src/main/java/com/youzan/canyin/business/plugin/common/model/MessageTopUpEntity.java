/*
 * A top-up package for message credits, parsed by Gson and passed as a Parcelable. num, price and
 * averagePrice stay strings, and getPrice turns the price in cents into a display amount.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.DigitUtil;

@Keep
public class MessageTopUpEntity implements Parcelable {

    @SerializedName("id")
    public long id;

    //短信数量
    @SerializedName("num")
    public String num;

    //金额，单位为分
    @SerializedName("price")
    public String price;

    //套餐名称
    @SerializedName("name")
    public String name;

    //平均价格
    @SerializedName("average_price")
    public String averagePrice;

    /**
     * The only constructor takes a Parcel and reads the five fields in writeToParcel order.
     */
    protected MessageTopUpEntity(Parcel in) {
        id = in.readLong();
        num = in.readString();
        price = in.readString();
        name = in.readString();
        averagePrice = in.readString();
    }

    public static final Creator<MessageTopUpEntity> CREATOR = new Creator<MessageTopUpEntity>() {
        @Override
        public MessageTopUpEntity createFromParcel(Parcel in) {
            return new MessageTopUpEntity(in);
        }

        @Override
        public MessageTopUpEntity[] newArray(int size) {
            return new MessageTopUpEntity[size];
        }
    };

    /**
     * Returns "0" when price is null or empty. Otherwise the string is parsed as a double and
     * divided by 100, so "1990" becomes 19.9 before formatting. A price that is not a number makes
     * Double.parseDouble throw NumberFormatException.
     */
    public String getPrice() {
        return !TextUtils.isEmpty(price) ?
                DigitUtil.formatDecimal(Double.parseDouble(price) / 100) : "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(num);
        dest.writeString(price);
        dest.writeString(name);
        dest.writeString(averagePrice);
    }
}
