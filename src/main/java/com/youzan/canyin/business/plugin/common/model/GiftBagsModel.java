/*
 * A gift bag parsed by Gson and passed as a Parcelable: a title, a time window and a status, with
 * the ids of its coupons and their full CouponEntity records. Several JSON keys differ from the
 * field names, so beginAt fills beginTime and id fills giftBagId. The Parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftBagsModel implements Parcelable {

    /**
     * 开始时间
     */
    @SerializedName("beginAt")
    public String beginTime;

    /**
     * 结束时间
     */
    @SerializedName("endAt")
    public String endTime;

    /**
     * 大礼包id
     */
    @SerializedName("id")
    public int giftBagId;

    /**
     * 大礼包标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 大礼包使用状态
     */
    @SerializedName("status")
    public int status;

    /**
     * Written with writeList, which tags each element with its type so that readList can rebuild
     * the Integer values.
     */
    @SerializedName("couponIds")
    public List<Integer> couponIds;

    /**
     * 优惠券信息
     */
    @SerializedName("promoCardInfo")
    public List<CouponEntity> promoCardList;

    public GiftBagsModel() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them; the two lists come last.
     */
    protected GiftBagsModel(Parcel in) {
        beginTime = in.readString();
        endTime = in.readString();
        giftBagId = in.readInt();
        title = in.readString();
        status = in.readInt();
        // readList fills an existing list, so an empty one has to be created first.
        couponIds = new ArrayList<>();
        in.readList(couponIds, Integer.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList and rebuilds each element through
        // CouponEntity.CREATOR, without writing class names.
        promoCardList = in.createTypedArrayList(CouponEntity.CREATOR);
    }

    public static final Creator<GiftBagsModel> CREATOR = new Creator<GiftBagsModel>() {
        @Override
        public GiftBagsModel createFromParcel(Parcel in) {
            return new GiftBagsModel(in);
        }

        @Override
        public GiftBagsModel[] newArray(int size) {
            return new GiftBagsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeInt(giftBagId);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeList(couponIds);
        dest.writeTypedList(promoCardList);
    }
}
