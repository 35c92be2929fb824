/*
 * Describes an activity that wraps one CouponEntity together with its timing, quantity and status,
 * parsed by Gson and passed as a Parcelable. The nested coupon is written into the same Parcel
 * with writeParcelable and read back with CouponEntity's class loader. The status integer is
 * turned into three lifecycle checks.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FissionCouponEntity implements Parcelable {

    /**
     * 优惠券实体
     */
    @SerializedName("promoCardInfo")
    public CouponEntity promoCardInfo;
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public long createTime;
    /**
     * 是否被删掉
     */
    @SerializedName("deleted")
    public int deleted;
    /**
     * 结束时间
     */
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("id")
    public int id;
    /**
     * 是否无效
     */
    @SerializedName("invalided")
    public int invalided;

    @SerializedName("kdtId")
    public int kdtId;
    /**
     * 优惠券发放数量
     */
    @SerializedName("quantity")
    public int quantity;

    @SerializedName("refActivityId")
    public int refActivityId;

    /**
     * 开始时间
     */
    @SerializedName("startTime")
    public String startTime;

    /**
     * 状态
     */
    @SerializedName("status")
    public int status;

    /**
     * 标题
     */
    @SerializedName("title")
    public String title;
    /**
     * 更新时间
     */
    @SerializedName("updateTime")
    public long updateTime;

    /**
     * Gson creates instances through this constructor.
     */
    public FissionCouponEntity() {
    }

    /**
     * The read order follows writeToParcel, not the declaration order; promoCardInfo is the
     * seventh item read, after kdtId.
     */
    protected FissionCouponEntity(Parcel in) {
        createTime = in.readLong();
        deleted = in.readInt();
        endTime = in.readString();
        id = in.readInt();
        invalided = in.readInt();
        kdtId = in.readInt();
        // writeParcelable stores the class name before the contents. CouponEntity's class loader
        // lets the Parcel find CouponEntity.CREATOR to rebuild the nested coupon.
        promoCardInfo = in.readParcelable(CouponEntity.class.getClassLoader());
        quantity = in.readInt();
        refActivityId = in.readInt();
        startTime = in.readString();
        status = in.readInt();
        title = in.readString();
        updateTime = in.readLong();
    }

    public static final Creator<FissionCouponEntity> CREATOR = new Creator<FissionCouponEntity>() {
        @Override
        public FissionCouponEntity createFromParcel(Parcel in) {
            return new FissionCouponEntity(in);
        }

        @Override
        public FissionCouponEntity[] newArray(int size) {
            return new FissionCouponEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeInt(deleted);
        dest.writeString(endTime);
        dest.writeInt(id);
        dest.writeInt(invalided);
        dest.writeInt(kdtId);
        dest.writeParcelable(promoCardInfo, flags);
        dest.writeInt(quantity);
        dest.writeInt(refActivityId);
        dest.writeString(startTime);
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeLong(updateTime);
    }

    /**
     * Status 0 counts as future, 1 as on, and 2 or 3 as ended. Any other value, such as 4, makes
     * isFuture, isOn and isEnd all return false.
     */
    public boolean isFuture() {
        return status == 0;
    }

    public boolean isOn() {
        return status == 1;
    }

    public boolean isEnd() {
        // Two different codes both count as ended.
        return status == 2 || status == 3;
    }
}
