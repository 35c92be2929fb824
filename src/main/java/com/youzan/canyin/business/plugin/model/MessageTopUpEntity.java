/*
 * Describes one message top-up package, parsed by Gson and Parcelable; getPrice turns the price
 * string into a display amount.
 */
package com.youzan.canyin.business.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.MoneyFormatter;

@Keep
public class MessageTopUpEntity implements Parcelable {

    public static final Parcelable.Creator<MessageTopUpEntity> CREATOR = new Parcelable.Creator<MessageTopUpEntity>() {
        @Override
        public MessageTopUpEntity createFromParcel(Parcel source) {
            return new MessageTopUpEntity(source);
        }

        @Override
        public MessageTopUpEntity[] newArray(int size) {
            return new MessageTopUpEntity[size];
        }
    };
    @SerializedName("id")
    public long id;
    @SerializedName("num")
    public String num;
    @SerializedName("price")
    public String price;
    @SerializedName("name")
    public String name;
    @SerializedName("average_price")
    public String averagePrice;

    /**
     * Reads the five fields in the same order writeToParcel writes them.
     */
    protected MessageTopUpEntity(Parcel in) {
        id = in.readLong();
        num = in.readString();
        price = in.readString();
        name = in.readString();
        averagePrice = in.readString();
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

    /**
     * Returns "0" for a null or empty price; otherwise it parses a double, so a non-numeric price
     * throws NumberFormatException.
     */
    public String getPrice() {

        // 除以100, 精确度则为0.01元, 去除后两个0
        if (!TextUtils.isEmpty(price)) {
            // For example, "1000" becomes 10.0, and if MoneyFormatter renders that as "10.00" the
            // result is "10"; replace removes every ".00" in the string, not only a trailing one.
            return MoneyFormatter.format(Double.parseDouble(price) / 100).replace(".00", "");
        }
        return "0";
    }

}
