/*
 * Gathers service-time, delivery, auto-call, pre-order and channel settings that Gson fills from
 * JSON, and carries them as one Parcel between Android components. The nested DeliveryEntity,
 * WaimaiShopInfo and PreOrderSetting objects and both channel lists parcel themselves. The outer
 * writeToParcel and Parcel constructor only fix the order in which the fifteen fields are written
 * and read back. A channel's status is a plain int, and the DeliveryChannelStatus constants name
 * its values.
 */
package com.youzan.canyin.common.entity.waimai;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;

import java.util.List;

@Keep
public class WmConfigEntity implements Parcelable {

    public static final String WM_CONFIG_RELATION_SHOP = "shop";

    public interface SwitchStatus { // 状态开关
    }

    public interface DistributionTimeChoose {
    }

    /**
     * One channel's state: status holds one of the constants below, reason holds text sent with
     * it, and deliveryChannel holds the channel's int code.
     */
    @Keep
    public static class DeliveryChannelStatus implements Parcelable {

        public static final int TO_CHECK = 0;
        public static final int PENDING = 1;
        public static final int SUCCESS = 2;
        public static final int FAIL = 3;
        /**
         * NOT_COMMITTED is -1, outside the 0–3 range of the other states. An object built without
         * a status key holds 0, which equals TO_CHECK.
         */
        public static final int NOT_COMMITTED = -1;

        @SerializedName("status")
        public int status;
        @SerializedName("reason")
        public String reason;
        @SerializedName("deliveryChannel")
        public int deliveryChannel;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel order is status, reason, deliveryChannel, and the Parcel constructor reads
            // them back in the same order.
            dest.writeInt(this.status);
            dest.writeString(this.reason);
            dest.writeInt(this.deliveryChannel);
        }

        public DeliveryChannelStatus() {
        }

        protected DeliveryChannelStatus(Parcel in) {
            this.status = in.readInt();
            this.reason = in.readString();
            this.deliveryChannel = in.readInt();
        }

        public static final Creator<DeliveryChannelStatus> CREATOR = new Creator<DeliveryChannelStatus>() {
            @Override
            public DeliveryChannelStatus createFromParcel(Parcel source) {
                return new DeliveryChannelStatus(source);
            }

            @Override
            public DeliveryChannelStatus[] newArray(int size) {
                return new DeliveryChannelStatus[size];
            }
        };
    }

    /**
     * Whether a channel is supported, keyed by its int code, with a reason string.
     */
    @Keep
    public static class SupportChannel implements Parcelable {
        @SerializedName("support")
        public boolean support;
        @SerializedName("deliveryChannel")
        public int deliveryChannel;
        @SerializedName("reason")
        public String reason;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag goes through the Parcel as byte 1 or 0. It reads back as true for any
            // non-zero byte.
            dest.writeByte(this.support ? (byte) 1 : (byte) 0);
            dest.writeInt(this.deliveryChannel);
            dest.writeString(this.reason);
        }

        public SupportChannel() {
        }

        protected SupportChannel(Parcel in) {
            this.support = in.readByte() != 0;
            this.deliveryChannel = in.readInt();
            this.reason = in.readString();
        }

        public static final Creator<SupportChannel> CREATOR = new Creator<SupportChannel>() {
            @Override
            public SupportChannel createFromParcel(Parcel source) {
                return new SupportChannel(source);
            }

            @Override
            public SupportChannel[] newArray(int size) {
                return new SupportChannel[size];
            }
        };
    }

    public interface DeliveryChannel { // 配送渠道
    }

    public interface requestParamKey {
    }

    @SerializedName("useShopTime")
    public int useShopTime;
    @SerializedName("weeks")
    public List<String> weeks;
    @SerializedName("times")
    public List<ServiceTimeEntity.ServiceHour> times;
    /**
     * isThirdDelivery, isAutoCall and isAutoConfirm stay ints as sent in JSON, so callers compare
     * them with numbers rather than reading booleans.
     */
    @SerializedName("isThirdDelivery")
    public int isThirdDelivery;
    @SerializedName("isAutoCall")
    public int isAutoCall;
    @SerializedName("isAutoConfirm")
    public int isAutoConfirm;
    @SerializedName("autoCallDelayTime")
    public String autoCallDelayTime;
    @SerializedName("notice")
    public String notice;
    /**
     * Its startFee and deliveryFee hold the raw JSON values, because Gson sets fields directly and
     * never calls the converting setters.
     */
    @SerializedName("delivery")
    public DeliveryEntity delivery;
    @SerializedName("shop")
    public WaimaiShopInfo shop;
    @SerializedName("supportChannel")
    public List<SupportChannel> supportChannel;
    @SerializedName("deliveryChannelStatusLists")
    public List<DeliveryChannelStatus> deliveryChannelStatusLists;
    @SerializedName("deliveryChannel")
    public int deliveryChannel;
    /**
     * Filled from the JSON key isPreOrder despite the field name.
     */
    @SerializedName("isPreOrder")
    public int openPreOrder;
    /**
     * Filled from the key preOrderData. It stays null when the key is absent, and a null survives
     * the Parcel round trip.
     */
    @SerializedName("preOrderData")
    public PreOrderSetting preOrderSetting;

    public WmConfigEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is fixed. The Parcel constructor must read the same fields in the same
        // sequence, or every later value shifts and comes back wrong.
        dest.writeInt(this.useShopTime);
        dest.writeStringList(this.weeks);
        dest.writeTypedList(this.times);
        dest.writeInt(this.isThirdDelivery);
        dest.writeInt(this.isAutoCall);
        dest.writeInt(this.isAutoConfirm);
        dest.writeString(this.autoCallDelayTime);
        dest.writeString(this.notice);
        // writeParcelable also records each nested object's class, so readParcelable needs a class
        // loader that can find it.
        dest.writeParcelable(this.delivery, flags);
        dest.writeParcelable(this.shop, flags);
        // A null list written by writeTypedList comes back as null from createTypedArrayList, not
        // as an empty list.
        dest.writeTypedList(this.supportChannel);
        dest.writeTypedList(this.deliveryChannelStatusLists);
        dest.writeInt(this.deliveryChannel);
        dest.writeInt(this.openPreOrder);
        dest.writeParcelable(this.preOrderSetting, flags);
    }

    protected WmConfigEntity(Parcel in) {
        this.useShopTime = in.readInt();
        this.weeks = in.createStringArrayList();
        this.times = in.createTypedArrayList(ServiceTimeEntity.ServiceHour.CREATOR);
        this.isThirdDelivery = in.readInt();
        this.isAutoCall = in.readInt();
        this.isAutoConfirm = in.readInt();
        this.autoCallDelayTime = in.readString();
        this.notice = in.readString();
        this.delivery = in.readParcelable(DeliveryEntity.class.getClassLoader());
        this.shop = in.readParcelable(WaimaiShopInfo.class.getClassLoader());
        this.supportChannel = in.createTypedArrayList(SupportChannel.CREATOR);
        this.deliveryChannelStatusLists = in.createTypedArrayList(DeliveryChannelStatus.CREATOR);
        this.deliveryChannel = in.readInt();
        this.openPreOrder = in.readInt();
        this.preOrderSetting = in.readParcelable(PreOrderSetting.class.getClassLoader());
    }

    public static final Creator<WmConfigEntity> CREATOR = new Creator<WmConfigEntity>() {
        @Override
        public WmConfigEntity createFromParcel(Parcel source) {
            return new WmConfigEntity(source);
        }

        @Override
        public WmConfigEntity[] newArray(int size) {
            return new WmConfigEntity[size];
        }
    };

    /**
     * Pre-order timing as three ints: intervalTime, advanceDay and preTime. There is no
     * no-argument constructor, so code builds instances with all three values or from a Parcel.
     */
    @Keep
    public static class PreOrderSetting implements Parcelable {
        @SerializedName("intervalTime")
        public int intervalTime; // 预约订单间隔时间
        @SerializedName("advanceDay")
        public int advanceDay;
        @SerializedName("preTime")
        public int preTime;

        @Override
        public int describeContents() {
            return 0;
        }

        public PreOrderSetting(int intervalTime, int advanceDay, int preTime) {
            this.intervalTime = intervalTime;
            this.advanceDay = advanceDay;
            this.preTime = preTime;
        }

        protected PreOrderSetting(Parcel in) {
            this.intervalTime = in.readInt();
            this.advanceDay = in.readInt();
            this.preTime = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the three ints in declaration order, the same order the Parcel constructor
            // reads.
            dest.writeInt(this.intervalTime);
            dest.writeInt(this.advanceDay);
            dest.writeInt(this.preTime);
        }

        public static final Creator<PreOrderSetting> CREATOR = new Creator<PreOrderSetting>() {
            @Override
            public PreOrderSetting createFromParcel(Parcel source) {
                return new PreOrderSetting(source);
            }

            @Override
            public PreOrderSetting[] newArray(int size) {
                return new PreOrderSetting[size];
            }
        };
    }
}
