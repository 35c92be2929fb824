/*
 * Holds a paid-reward record that Gson parses from the JSON keys named in each SerializedName, and
 * that moves between Android components as a Parcelable. The protected Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. The nested GoodsDetailEntity and
 * CouponEntity are written with writeParcelable and rebuilt using their own class loaders. Helper
 * methods turn the stored cent amount into a display string, pick a goods cover image, and test
 * the scenes string for each Scene code.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.StringUtil;

import java.util.List;

/**
 * 优惠
 */
@Keep
public class PaidRewardEntity implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("startAt")
    public String startAt;
    @SerializedName("endAt")
    public String endAt;
    @SerializedName("meet")
    public int meet;
    @SerializedName("paidWay")
    public int paidWay;

    /**
     * Divides as a float, so a meet of 1250 becomes 12.5F before DigitUtil.formatDecimal formats
     * it.
     */
    public String getMeet() {
        // 来源int 单位是分
        return DigitUtil.formatDecimal(meet / 100.0F);
    }

    @SerializedName("promotionType")
    public String promotionType;
    @SerializedName("promotionId")
    public int promotionId;
    @SerializedName("promotionImgUrl")
    public String promotionImgUrl;
    @SerializedName("promotionTitle")
    public String promotionTitle;
    @SerializedName("promotionLink")
    public String promotionLink;
    @SerializedName("isDelete")
    public boolean isDelete;
    @SerializedName("isInvalid")
    public boolean isInvalid;
    @SerializedName("createdAt")
    public int createdAt;
    @SerializedName("updatedAt")
    public int updatedAt;
    @SerializedName("goodsId")
    public int goodsId;
    @SerializedName("goodsDetail")
    public GoodsDetailEntity goodsDetail;

    public @interface State {
    }

    @SerializedName("activityStatus")
    public int activityStatus;

    public @interface Condition {
    }

    @SerializedName("meetCondition")
    public int meetCondition;
    @SerializedName("promotion")
    public CouponEntity promotion;

    /**
     * Not written to the parcel, so it is null on any copy rebuilt through CREATOR.
     */
    @SerializedName("result")
    public String result;

    @Keep
    public static class GoodsDetailEntity implements Parcelable {
        @SerializedName("title")
        public String title;
        @SerializedName("price")
        public int price;

        /**
         * Has no SerializedName, so Gson fills it by field name. It is neither written nor read by
         * the parcel methods, so a rebuilt copy has it null and getCoverUrl falls back to the
         * pictures.
         */
        private String thumbCoverUrl;

        @SerializedName("picture")
        public List<PictureEntity> picture;

        /**
         * Reads title, then price, then the picture list, matching the order in writeToParcel. A
         * list written as null comes back as null.
         */
        protected GoodsDetailEntity(Parcel in) {
            title = in.readString();
            price = in.readInt();
            picture = in.createTypedArrayList(PictureEntity.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(price);
            dest.writeTypedList(picture);
        }

        @Keep
        public static class PictureEntity implements Parcelable {
            @SerializedName("id")
            public String id;
            @SerializedName("width")
            public int width;
            @SerializedName("height")
            public int height;
            @SerializedName("url")
            public String url;

            protected PictureEntity(Parcel in) {
                id = in.readString();
                width = in.readInt();
                height = in.readInt();
                url = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeInt(width);
                dest.writeInt(height);
                dest.writeString(url);
            }

            /**
             * The Parcelable contract requires this static CREATOR. createTypedArrayList in the
             * enclosing constructor uses it to rebuild each picture.
             */
            public static final Creator<PictureEntity> CREATOR = new Creator<PictureEntity>() {
                @Override
                public PictureEntity createFromParcel(Parcel in) {
                    return new PictureEntity(in);
                }

                @Override
                public PictureEntity[] newArray(int size) {
                    return new PictureEntity[size];
                }
            };
        }

        /**
         * Prefers thumbCoverUrl when StringUtil.isNotEmpty accepts it. Otherwise the first picture's
         * relative url is joined to the CDN base, and with no pictures the result is an empty
         * string.
         */
        public String getCoverUrl() {
            if (StringUtil.isNotEmpty(thumbCoverUrl)) {
                return thumbCoverUrl;
            } else if (picture != null && picture.size() > 0) {
                // Only the first picture is used. Its url is appended as is to the base constant,
                // which already ends in a slash.
                return YOUZAN_IMAGE_BASE_URL + picture.get(0).url;
            }
            return "";

        }

        static final String YOUZAN_IMAGE_BASE_URL = "https://img.yzcdn.cn/";

        public static final Creator<GoodsDetailEntity> CREATOR = new Creator<GoodsDetailEntity>() {
            @Override
            public GoodsDetailEntity createFromParcel(Parcel in) {
                return new GoodsDetailEntity(in);
            }

            @Override
            public GoodsDetailEntity[] newArray(int size) {
                return new GoodsDetailEntity[size];
            }
        };
    }

    /**
     * 场景
     */
    @IntDef({Scene.WAIMAI, Scene.EATIN, Scene.QRCODE})
    public @interface Scene {
        // The support methods below match these codes as single digits anywhere inside the scenes
        // string.
        int WAIMAI = 1;
        int EATIN = 2;
        int QRCODE = 3;
    }

    /**
     * Holds Scene codes as text. Each support method only checks whether the code's digit appears
     * in it, so "1,3" enables WAIMAI and QRCODE but not EATIN.
     */
    @SerializedName("scenes")
    public String scenes;

    /**
     * Reads in the same order writeToParcel writes, so changing one side without the other shifts
     * every later field. Each boolean comes back from a single byte, and any nonzero byte means
     * true. The nested objects are read with their own class loaders so the parcel can create
     * them.
     */
    protected PaidRewardEntity(Parcel in) {
        id = in.readInt();
        title = in.readString();
        startAt = in.readString();
        endAt = in.readString();
        meet = in.readInt();
        paidWay = in.readInt();
        promotionType = in.readString();
        promotionId = in.readInt();
        promotionImgUrl = in.readString();
        promotionTitle = in.readString();
        promotionLink = in.readString();
        isDelete = in.readByte() != 0;
        isInvalid = in.readByte() != 0;
        createdAt = in.readInt();
        updatedAt = in.readInt();
        goodsId = in.readInt();
        goodsDetail = in.readParcelable(GoodsDetailEntity.class.getClassLoader());
        activityStatus = in.readInt();
        meetCondition = in.readInt();
        promotion = in.readParcelable(CouponEntity.class.getClassLoader());
        scenes = in.readString();
    }

    /**
     * The write order here defines the parcel layout that the Parcel constructor reads. A null
     * goodsDetail or promotion is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(startAt);
        dest.writeString(endAt);
        dest.writeInt(meet);
        dest.writeInt(paidWay);
        dest.writeString(promotionType);
        dest.writeInt(promotionId);
        dest.writeString(promotionImgUrl);
        dest.writeString(promotionTitle);
        dest.writeString(promotionLink);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeByte((byte) (isInvalid ? 1 : 0));
        dest.writeInt(createdAt);
        dest.writeInt(updatedAt);
        dest.writeInt(goodsId);
        dest.writeParcelable(goodsDetail, flags);
        dest.writeInt(activityStatus);
        dest.writeInt(meetCondition);
        dest.writeParcelable(promotion, flags);
        dest.writeString(scenes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An empty or null scenes value returns false before contains is reached, so no
     * NullPointerException is thrown.
     */
    public boolean supportWaimai() {
        return !TextUtils.isEmpty(scenes) && scenes.contains(String.valueOf(Scene.WAIMAI));
    }

    public boolean supportEatin() {
        return !TextUtils.isEmpty(scenes) && scenes.contains(String.valueOf(Scene.EATIN));
    }

    public boolean supportQrcode() {
        return !TextUtils.isEmpty(scenes) && scenes.contains(String.valueOf(Scene.QRCODE));
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, as the Parcelable contract
     * requires.
     */
    public static final Creator<PaidRewardEntity> CREATOR = new Creator<PaidRewardEntity>() {
        @Override
        public PaidRewardEntity createFromParcel(Parcel in) {
            return new PaidRewardEntity(in);
        }

        @Override
        public PaidRewardEntity[] newArray(int size) {
            return new PaidRewardEntity[size];
        }
    };
}
