/*
 * Models a coupon group read from JSON with Gson and passed between Android components as a
 * Parcelable. Amounts arrive as integer cents and are turned into display strings by dividing by
 * 100. Scene codes arrive as an int array, are boxed into a list, and are matched against the
 * Scene constants to give flags and a joined label. The process type string is mapped to a
 * localized title. The Parcel constructor and writeToParcel must move the same fields in the same
 * order.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.common.entity.PanzerCouponEntity;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CouponEntity implements Parcelable {

    /**
     * 未开始
     */
    static final String PROCESS_TYPE_FUTURE = "future";

    /**
     * 进行中
     */
    static final String PROCESS_TYPE_ON = "on";

    /**
     * 已结束
     */
    static final String PROCESS_TYPE_END = "end";

    /**
     * Gson reads either the snake_case or the camelCase key into this field, and it writes the
     * value name when serializing.
     */
    @SerializedName(value = "coupon_group_id", alternate = "couponGroupId")
    public long couponGroupId;

    @SerializedName(value = "kdt_id", alternate = "kdtId")
    public long kdtId;

    /**
     * The empty-string defaults on this and other fields stay in place when the JSON has no such
     * key, because Gson builds the object through the no-arg constructor.
     */
    @SerializedName("name")
    public String name = "";

    @SerializedName("value")
    public long value;

    @SerializedName(value = "appoint_type", alternate = "appointType")
    public int appointType;

    @SerializedName(value = "is_random", alternate = "isRandom")
    public boolean isRandom = false;

    /**
     * Holds cents like value, but as an int rather than a long.
     */
    @SerializedName(value = "value_random_to", alternate = "valueRandomTo")
    public int valueRandomTo;

    @SerializedName(value = "is_at_least", alternate = "isAtLeast")
    public boolean isAtLeast = false;

    @SerializedName(value = "at_least", alternate = "atLeast")
    public long atLeast;

    @SerializedName("quota")
    public int quota = 0;

    @SerializedName("total")
    public int total;

    @SerializedName("stock")
    public int stock;

    @SerializedName(value = "start_at", alternate = "startAt")
    public String startAt = "";

    @SerializedName(value = "end_at", alternate = "endAt")
    public String endAt = "";

    @SerializedName(value = "expire_notice", alternate = "expireNotice")
    public boolean expireNotice;

    @SerializedName(value = "is_share", alternate = "isShare")
    public int isShare;

    @SerializedName("description")
    public String description;

    @SerializedName(value = "is_sync_weixin", alternate = "isSyncWeixin")
    public String isSyncWeixin;

    @SerializedName(value = "weixin_title", alternate = "weixinTitle")
    public String weixinTitle;

    @SerializedName(value = "weixin_sub_title", alternate = "weixinSubTitle")
    public String weixinSubTitle;

    @SerializedName(value = "service_phone", alternate = "servicePhone")
    public String servicePhone;

    @SerializedName(value = "is_invalid", alternate = "isInvalid")
    public int isInvalid;

    public String url;

    @SerializedName(value = "total_fans_taked", alternate = "totalFansTaked")
    public int totalFansTaked;

    @SerializedName(value = "total_used", alternate = "totalUsed")
    public int totalUsed;

    @SerializedName(value = "total_take", alternate = "totalTake")
    public int totalTake;

    public String condition;

    @SerializedName(value = "coupon_type", alternate = "couponType")
    public int couponType;

    @SerializedName(value = "is_forbid_preference", alternate = "isForbidPreference")
    public int isForbidPreference = 0;

    /**
     * Holds Scene codes and may be null; getScenes treats null as no scenes.
     */
    @SerializedName("scenes")
    public int[] scenes;

    @SerializedName(value = "process_type", alternate = "processType")
    public String processType;

    /**
     * Gson uses this constructor, which is why the field initializers above apply to parsed
     * objects.
     */
    public CouponEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and that order is not the
     * declaration order: isForbidPreference comes right after isShare. Each boolean takes one
     * byte, where nonzero means true.
     */
    protected CouponEntity(Parcel in) {
        couponGroupId = in.readLong();
        kdtId = in.readLong();
        name = in.readString();
        value = in.readLong();
        appointType = in.readInt();
        isRandom = in.readByte() != 0;
        valueRandomTo = in.readInt();
        isAtLeast = in.readByte() != 0;
        atLeast = in.readLong();
        quota = in.readInt();
        total = in.readInt();
        stock = in.readInt();
        startAt = in.readString();
        endAt = in.readString();
        expireNotice = in.readByte() != 0;
        isShare = in.readInt();
        isForbidPreference = in.readInt();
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
        // createIntArray gives back null when writeIntArray was given null, so a missing scenes
        // array survives the round trip.
        scenes = in.createIntArray();
        processType = in.readString();
    }

    /**
     * Copies only the id, kdtId, value and name fields; every other field of the new object keeps
     * its own default.
     */
    public PanzerCouponEntity createPanzerCouponEntity() {
        PanzerCouponEntity panzerEntity = new PanzerCouponEntity();
        panzerEntity.couponGroupId = this.couponGroupId;
        panzerEntity.kdtId = this.kdtId;
        panzerEntity.value = this.value;
        panzerEntity.name = this.name;
        return panzerEntity;
    }

    public static final Creator<CouponEntity> CREATOR = new Creator<CouponEntity>() {
        @Override
        public CouponEntity createFromParcel(Parcel in) {
            return new CouponEntity(in);
        }

        @Override
        public CouponEntity[] newArray(int size) {
            return new CouponEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(couponGroupId);
        dest.writeLong(kdtId);
        dest.writeString(name);
        dest.writeLong(value);
        dest.writeInt(appointType);
        dest.writeByte((byte) (isRandom ? 1 : 0));
        dest.writeInt(valueRandomTo);
        dest.writeByte((byte) (isAtLeast ? 1 : 0));
        dest.writeLong(atLeast);
        dest.writeInt(quota);
        dest.writeInt(total);
        dest.writeInt(stock);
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
        dest.writeIntArray(scenes);
        dest.writeString(processType);
    }

    /**
     * value is in cents, like valueRandomTo and atLeast: 1250 gives "12.50".
     */
    public String getValue() {
        return DigitUtil.formatDecimal(value / 100.0f);
    }

    public String getValueRandomTo() {
        // Uses the same cents conversion as getValue, with float division, so 999 becomes 9.99
        // before it is formatted.
        return DigitUtil.formatDecimal(valueRandomTo / 100.0f);
    }

    public String getAtLeast() {
        // Uses the same cents conversion for the minimum spend; 5000 becomes 50.0 before
        // formatting.
        return DigitUtil.formatDecimal(atLeast / 100.0f);
    }

    public boolean isInvalid() {
        // Only a value of exactly 1 counts as invalid; 0, 2 or any other number gives false.
        return isInvalid == 1;
    }

    public List<Integer> getScenes() {
        // Builds a new list on every call, so a caller can change it without touching scenes. A
        // null array gives an empty list.
        List<Integer> retList = new ArrayList<>();
        if (scenes != null) {
            // Iterating the int array as Integer boxes each element.
            for (Integer s : scenes) {
                retList.add(s);
            }
        }
        return retList;
    }

    public String getScenesStr(Context context) {
        // Labels always come out in the order waimai, eatin, qrcode, whatever order the array has.
        // A code that appears twice is listed once, and a code outside Scene is ignored.
        StringBuilder sb = new StringBuilder();
        List<Integer> scenesList = getScenes();
        if (scenesList.contains(Scene.WAIMAI)) {
            sb.append(context.getString(R.string.plugin_scene_waimai)).append("\u3001");
        }

        if (scenesList.contains(Scene.EATIN)) {
            sb.append(context.getString(R.string.plugin_scene_eatin)).append("\u3001");
        }

        if (scenesList.contains(Scene.QRCODE)) {
            sb.append(context.getString(R.string.plugin_scene_qrcode)).append("\u3001");
        }

        // 最后的 Separator 需要删掉
        if (sb.length() > 0) {
            // The separator is the single character U+3001, so removing one character drops only
            // the trailing separator. For example, {3, 1} gives the waimai label, a separator and
            // the qrcode label; no matching scenes gives "".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public boolean supportWaimai() {
        // Each support method rebuilds the list. contains boxes the int constant, so
        // Integer.equals compares it with the stored values.
        return getScenes().contains(Scene.WAIMAI);
    }

    public boolean supportEatin() {
        return getScenes().contains(Scene.EATIN);
    }

    public boolean supportQrcode() {
        return getScenes().contains(Scene.QRCODE);
    }

    public String getProcessTypeTitle() {
        String processTypeTitle = "";
        // A processType that matches none of the three constants, including null, leaves the title
        // as "".
        if (StringUtil.isEqual(processType, PROCESS_TYPE_ON)) {
            processTypeTitle = Res.getString(R.string.coupon_view_pager_title_ongoing);
        } else if (StringUtil.isEqual(processType, PROCESS_TYPE_FUTURE)) {
            processTypeTitle = Res.getString(R.string.coupon_view_pager_title_not_started);
        } else if (StringUtil.isEqual(processType, PROCESS_TYPE_END)) {
            processTypeTitle = Res.getString(R.string.coupon_view_pager_title_ended);
        }
        return processTypeTitle;
    }

    public interface State {
    }

    /**
     * These codes are the values matched against entries of scenes.
     */
    public interface Scene {
        /**
         * 外卖
         */
        int WAIMAI = 1;

        /**
         * 堂食
         */
        int EATIN = 2;

        /**
         * 二维码
         */
        int QRCODE = 3;
    }

}
