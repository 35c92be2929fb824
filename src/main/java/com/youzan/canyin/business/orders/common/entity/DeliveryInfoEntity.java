/*
 * Holds a delivery status to show for an order: a message, a link, a message colour, an icon URL
 * and a list of action buttons, each with a name and a type. Both this class and the nested
 * ButtonInfo are Parcelable. The button list is written as a typed list and rebuilt element by
 * element through ButtonInfo.CREATOR, so the outer parcel format depends on the nested one. The
 * two nested interfaces declare no members.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DeliveryInfoEntity implements Parcelable {
    public interface DeliveryErrorCode {
    }
    public interface DeliveryAction {
    }

    @SerializedName("delivery_msg")
    public String deliveryMsg;

    @SerializedName("link")
    public String link;

    @SerializedName("msg_color")
    public String msgColor;

    @SerializedName("icon_url")
    public String iconUrl;

    /**
     * Written to and read from the parcel after iconUrl, so a parcel round trip keeps the buttons.
     */
    @SerializedName("button_list")
    public List<ButtonInfo> buttonList;

    /**
     * Read order must match writeToParcel: deliveryMsg, link, msgColor, iconUrl, buttonList.
     */
    protected DeliveryInfoEntity(Parcel in) {
        deliveryMsg = in.readString();
        link = in.readString();
        msgColor = in.readString();
        iconUrl = in.readString();
        // createTypedArrayList first reads the count that writeTypedList wrote. A list written as
        // null (count -1) comes back as null, and an empty list comes back as an empty ArrayList.
        buttonList = in.createTypedArrayList(ButtonInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deliveryMsg);
        dest.writeString(link);
        dest.writeString(msgColor);
        dest.writeString(iconUrl);
        // writeTypedList writes the element count, then marks each entry as null or present.
        // Present entries are flattened with ButtonInfo.writeToParcel, so null entries in the list
        // come back as null.
        dest.writeTypedList(buttonList);
    }

    public static final Parcelable.Creator<DeliveryInfoEntity> CREATOR
            = new Creator<DeliveryInfoEntity>() {
        @Override
        public DeliveryInfoEntity createFromParcel(Parcel in) {
            return new DeliveryInfoEntity(in);
        }

        @Override
        public DeliveryInfoEntity[] newArray(int size) {
            return new DeliveryInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Keep
    public static class ButtonInfo implements Parcelable {
        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public String type;

        /**
         * The fields are read in the same order writeToParcel writes them, name then type, because
         * the nested parcel format is sequential just like the outer one.
         */
        protected ButtonInfo(Parcel in) {
            name = in.readString();
            type = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ButtonInfo> CREATOR
                = new Creator<ButtonInfo>() {
            @Override
            public ButtonInfo createFromParcel(Parcel in) {
                return new ButtonInfo(in);
            }

            @Override
            public ButtonInfo[] newArray(int size) {
                return new ButtonInfo[size];
            }
        };
    }
}
