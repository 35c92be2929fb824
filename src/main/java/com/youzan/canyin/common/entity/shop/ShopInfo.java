/*
 * Describes one shop as the server returns it and Gson parses it: identity, contact and address
 * strings, a picture list, delivery settings, business days and hours, and the current user's
 * admin level. It is also Parcelable, so writeToParcel and the Parcel constructor must stay in
 * step, field for field, for the object to survive being passed between Android components.
 * Pictures, service hours and delivery settings are written through their own Parcelable code.
 */
package com.youzan.canyin.common.entity.shop;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.entity.common.DistributionEntity;

import java.util.List;

@Keep
public class ShopInfo implements Parcelable {
    public static int CODE_SHOP_NO_SHOP = 220200102;  //餐饮商家线上信息不存在

    // 商家信息

    /**
     * 商家ID
     */
    @SerializedName("kdt_id")
    public String kdtId;

    /**
     * 商家名
     */
    @SerializedName("title")
    public String teamName;

    /**
     * 商家logo
     */
    @SerializedName("logo")
    public String logo;

    /**
     * 微博地址
     */
    @SerializedName("weibo")
    public String weibo;

    /**
     * 微信公众号地址
     */
    @SerializedName("weixin")
    public String weixin;

    /**
     * 门店等级
     */
    @SerializedName("level")
    public String level;

    /**
     * 鹰眼认证
     */
    @SerializedName("certificate")
    public int certificate;

    @SerializedName("teamType")
    public String teamType;

    /**
     * 商家简介
     */
    @SerializedName("intro")
    public String intro;

    /**
     * 服务电话
     */
    @SerializedName("phone")
    public String servicePhone;

    /**
     * 联系人电话
     */
    @SerializedName("contactMobile")
    public String contactMobile;

    /**
     * 国家code
     */
    @SerializedName("countyId")
    public String countryId;

    /**
     * 省份名称
     */
    @SerializedName("province")
    public String province;

    /**
     * 城市名称
     */
    @SerializedName("city")
    public String city;

    /**
     * 区域名称
     */
    @SerializedName("area")
    public String area;

    /**
     * 联系地址
     */
    @SerializedName("address")
    public String address;

    /**
     * 商家图片
     */
    @SerializedName("pics")
    public List<ShopPicEntity> pics;

    @SerializedName("business")
    public String business;

    @SerializedName("businessName")
    public String businessName;

    /**
     * 配送设置
     */
    @SerializedName("delivery")
    public DistributionEntity delivery;

    /**
     * weeks and times use the same JSON keys as TeamServiceTimeEntity. The hour entries are typed
     * as TeamServiceTimeEntity.ServiceHour, whose startTime and endTime keys fill openTime and
     * closeTime.
     */
    @SerializedName("weeks")
    public List<String> weeks;

    @SerializedName("times")
    public List<TeamServiceTimeEntity.ServiceHour> times;

    /**
     * 当前用户相对于门店的权限：0 普通用户 1 管理员
     */
    @SerializedName("adminLevel")
    public int adminLevel = 0;

    public interface Plugin {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads the strings, the certificate
        // int, the lists and the delivery Parcelable in this same sequence, so a field added or
        // moved in one method must be added or moved at the same position in the other.
        dest.writeString(this.kdtId);
        dest.writeString(this.teamName);
        dest.writeString(this.logo);
        dest.writeString(this.weibo);
        dest.writeString(this.weixin);
        dest.writeString(this.level);
        dest.writeInt(this.certificate);
        dest.writeString(this.teamType);
        dest.writeString(this.intro);
        dest.writeString(this.servicePhone);
        dest.writeString(this.contactMobile);
        dest.writeString(this.countryId);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.address);
        // writeTypedList stores the count, then each ShopPicEntity through its own writeToParcel.
        // A null list is written as a -1 count and comes back as null; an empty list comes back
        // empty.
        dest.writeTypedList(this.pics);
        dest.writeString(this.business);
        dest.writeString(this.businessName);
        // delivery is written together with its class name, so readParcelable can rebuild it with
        // DistributionEntity's class loader; a null value stays null.
        dest.writeParcelable(this.delivery, flags);
        dest.writeStringList(this.weeks);
        dest.writeTypedList(this.times);
        dest.writeInt(this.adminLevel);
    }

    /**
     * Gson builds the object through this constructor, so field initializers such as adminLevel =
     * 0 apply whenever the JSON lacks that key.
     */
    public ShopInfo() {
    }

    protected ShopInfo(Parcel in) {
        this.kdtId = in.readString();
        this.teamName = in.readString();
        this.logo = in.readString();
        this.weibo = in.readString();
        this.weixin = in.readString();
        this.level = in.readString();
        this.certificate = in.readInt();
        this.teamType = in.readString();
        this.intro = in.readString();
        this.servicePhone = in.readString();
        this.contactMobile = in.readString();
        this.countryId = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.address = in.readString();
        this.pics = in.createTypedArrayList(ShopPicEntity.CREATOR);
        this.business = in.readString();
        this.businessName = in.readString();
        this.delivery = in.readParcelable(DistributionEntity.class.getClassLoader());
        this.weeks = in.createStringArrayList();
        this.times = in.createTypedArrayList(TeamServiceTimeEntity.ServiceHour.CREATOR);
        this.adminLevel = in.readInt();
    }

    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        public ShopInfo createFromParcel(Parcel source) {
            return new ShopInfo(source);
        }

        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }
    };
}
