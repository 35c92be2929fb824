/*
 * Holds one coupon group, parsed by Gson from snake_case JSON keys and passed between Android
 * components as a Parcelable. Gson fills the annotated fields, and url and condition have no
 * annotation. The Parcel constructor and writeToParcel must list the same fields in the same order
 * with matching types, because a Parcel is read back by position. Booleans travel as single bytes.
 */
package com.youzan.canyin.business.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CouponEntity implements Parcelable {

    /**
     * Android needs this to rebuild instances: createFromParcel delegates to the protected Parcel
     * constructor, and newArray only allocates an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<CouponEntity> CREATOR = new Parcelable.Creator<CouponEntity>() {
        @Override
        public CouponEntity createFromParcel(Parcel source) {
            return new CouponEntity(source);
        }

        @Override
        public CouponEntity[] newArray(int size) {
            return new CouponEntity[size];
        }
    };
    @SerializedName("coupon_group_id")
    public long couponGroupId;
    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("name")
    public String name = "";
    @SerializedName("value")
    public String value = "";
    @SerializedName("appoint_type")
    public int appointType;
    @SerializedName("is_random")
    public boolean isRandom = false;
    @SerializedName("value_random_to")
    public String valueRandomTo = "";
    @SerializedName("is_at_least")
    public boolean isAtLeast = false;
    @SerializedName("at_least")
    public String atLeast = "";
    @SerializedName("quota")
    public int quota = 0;
    @SerializedName("total")
    public int total;
    @SerializedName("start_at")
    public String startAt = "";
    @SerializedName("end_at")
    public String endAt = "";
    @SerializedName("expire_notice")
    public boolean expireNotice;
    @SerializedName("is_share")
    public int isShare;
    /**
     * Defaults to 1 rather than 0, both here and in both constructors, so a payload without
     * is_forbid_preference keeps 1 when Gson builds the object through the no-arg constructor.
     */
    @SerializedName("is_forbid_preference")
    public int isForbidPreference = 1;
    @SerializedName("description")
    public String description;
    /**
     * Kept as a string, unlike the int flags around it.
     */
    @SerializedName("is_sync_weixin")
    public String isSyncWeixin;
    @SerializedName("weixin_title")
    public String weixinTitle;
    @SerializedName("weixin_sub_title")
    public String weixinSubTitle;
    @SerializedName("service_phone")
    public String servicePhone;
    @SerializedName("is_invalid")
    public int isInvalid;
    @SerializedName("total_fans_taked")
    public int totalFansTaked;
    @SerializedName("total_used")
    public int totalUsed;
    @SerializedName("coupon_type")
    public int couponType;
    @SerializedName("total_take")
    public int totalTake;
    /**
     * With no SerializedName, Gson's default naming binds these to the JSON keys url and
     * condition.
     */
    public String url;
    public String condition;

    /**
     * Repeats the field initializers; Gson builds the object through this constructor, so these
     * defaults survive for any key the JSON leaves out.
     */
    public CouponEntity() {
        name = "";
        value = "";
        isRandom = false;
        valueRandomTo = "";
        isAtLeast = false;
        atLeast = "";
        quota = 0;
        startAt = "";
        endAt = "";
        isForbidPreference = 1;
    }

    /**
     * Starts from the same defaults and then overwrites every field from the parcel; readString
     * returns null where null was written, so a string default does not survive a null write.
     */
    protected CouponEntity(Parcel in) {
        name = "";
        value = "";
        isRandom = false;
        valueRandomTo = "";
        isAtLeast = false;
        atLeast = "";
        quota = 0;
        startAt = "";
        endAt = "";
        isForbidPreference = 1;
        // Reads must follow writeToParcel exactly: url sits between isInvalid and totalFansTaked,
        // and couponType comes last, which differs from the declaration order. Swapping two reads
        // of different types shifts every later field.
        couponGroupId = in.readLong();
        kdtId = in.readLong();
        name = in.readString();
        value = in.readString();
        appointType = in.readInt();
        this.isRandom = in.readByte() != 0;
        valueRandomTo = in.readString();
        this.isAtLeast = in.readByte() != 0;
        atLeast = in.readString();
        this.quota = in.readInt();
        this.total = in.readInt();
        startAt = in.readString();
        endAt = in.readString();
        this.expireNotice = in.readByte() != 0;
        this.isShare = in.readInt();
        this.isForbidPreference = in.readInt();
        description = in.readString();
        isSyncWeixin = in.readString();
        weixinTitle = in.readString();
        weixinSubTitle = in.readString();
        servicePhone = in.readString();
        isInvalid = in.readInt();
        url = in.readString();
        totalFansTaked = in.readInt();
        totalUsed = in.readInt();
        totalTake = in.readInt();
        condition = in.readString();
        couponType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back; a new field must be
        // added at the same position in both.
        dest.writeLong(couponGroupId);
        dest.writeLong(kdtId);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeInt(appointType);
        // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isRandom ? 1 : 0));
        dest.writeString(valueRandomTo);
        dest.writeByte((byte) (isAtLeast ? 1 : 0));
        dest.writeString(atLeast);
        dest.writeInt(quota);
        dest.writeInt(total);
        dest.writeString(startAt);
        dest.writeString(endAt);
        dest.writeByte((byte) (expireNotice ? 1 : 0));
        dest.writeInt(isShare);
        dest.writeInt(isForbidPreference);
        dest.writeString(description);
        dest.writeString(isSyncWeixin);
        dest.writeString(weixinTitle);
        dest.writeString(weixinSubTitle);
        dest.writeString(servicePhone);
        dest.writeInt(isInvalid);
        dest.writeString(url);
        dest.writeInt(totalFansTaked);
        dest.writeInt(totalUsed);
        dest.writeInt(totalTake);
        dest.writeString(condition);
        dest.writeInt(couponType);
    }

}
