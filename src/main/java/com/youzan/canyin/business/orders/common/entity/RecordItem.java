/*
 * Tracks one goods record with a total num, plus a separate count, recordAttributeNum, for one
 * attribute combination. The per-combination mode applies when attributes is non-null and
 * recordAttributes is non-empty. getRecordNum, afterMinusOneGoods, setRemoved and isEqual all test
 * that same condition, so the combination count and the total move together.
 * getFormatShowAttributes turns the backtick-separated attribute string into display text, and
 * copy duplicates the record field by field.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.youzan.canyin.core.utils.StringUtil;

import java.util.HashMap;

@Keep
public class RecordItem implements Parcelable {

    public long id;
    public int fromSource;
    public int status;
    public int num;
    public long userId;
    public String goodsId;
    public String skuId;
    public long kdtId;
    public int cartId;
    public String createdUid;
    public String updatedUid;
    public String createdAt;
    public String updatedAt;
    /**
     * Being non-null, together with a non-empty recordAttributes, switches the counting methods
     * into per-combination mode.
     */
    public HashMap<String, Integer> attributes;
    public String recordAttributes;
    public int recordAttributeNum;

    /**
     * Copies every field by assignment, so the attributes map is shared by reference and changing
     * it through the copy also changes it for srcItem. srcItem must not be null.
     */
    public static RecordItem copy(RecordItem srcItem) {
        RecordItem desItem = new RecordItem();
        desItem.id = srcItem.id;
        desItem.fromSource = srcItem.fromSource;
        desItem.status = srcItem.status;
        desItem.num = srcItem.num;
        desItem.userId = srcItem.userId;
        desItem.goodsId = srcItem.goodsId;
        desItem.skuId = srcItem.skuId;
        desItem.kdtId = srcItem.kdtId;
        desItem.cartId = srcItem.cartId;
        desItem.createdUid = srcItem.createdUid;
        desItem.updatedUid = srcItem.updatedUid;
        desItem.createdAt = srcItem.createdAt;
        desItem.updatedAt = srcItem.updatedAt;
        desItem.attributes = srcItem.attributes;

        desItem.recordAttributes = srcItem.recordAttributes;
        desItem.recordAttributeNum = srcItem.recordAttributeNum;

        return desItem;
    }

    protected RecordItem() {
    }

    protected RecordItem(Parcel in) {
        id = in.readLong();
        fromSource = in.readInt();
        status = in.readInt();
        num = in.readInt();
        userId = in.readLong();
        goodsId = in.readString();
        skuId = in.readString();
        kdtId = in.readLong();
        cartId = in.readInt();
        createdUid = in.readString();
        updatedUid = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();

        // The map travels through Java serialization, and the cast expects a HashMap of String to
        // Integer; a map written as null reads back as null.
        attributes = (HashMap<String, Integer>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(fromSource);
        dest.writeInt(status);
        dest.writeInt(num);
        dest.writeLong(userId);
        dest.writeString(goodsId);
        dest.writeString(skuId);
        dest.writeLong(kdtId);
        dest.writeInt(cartId);
        dest.writeString(createdUid);
        dest.writeString(updatedUid);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);

        dest.writeSerializable(attributes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordItem> CREATOR = new Creator<RecordItem>() {
        @Override
        public RecordItem createFromParcel(Parcel in) {
            return new RecordItem(in);
        }

        @Override
        public RecordItem[] newArray(int size) {
            return new RecordItem[size];
        }
    };

    /**
     * When attributes exist and recordAttributes passes StringUtil.isNotEmpty, the count for this attribute
     * combination is used instead of the total num.
     */
    public int getRecordNum() {
        // For example, num 5 with recordAttributeNum 2 and recordAttributes "a`b" returns 2; with
        // attributes null it returns 5.
        if (attributes != null && StringUtil.isNotEmpty(recordAttributes)) {
            return this.recordAttributeNum;
        } else {
            return num;
        }
    }

    /**
     * Takes one unit off the total and, in per-combination mode, off the combination count as
     * well. Nothing here stops either value from going below zero.
     */
    public void afterMinusOneGoods() {
        num--;
        if (attributes != null && StringUtil.isNotEmpty(recordAttributes)) {
            this.recordAttributeNum--;
        }
    }

    /**
     * In per-combination mode only this combination's units leave the total: num 5 with
     * recordAttributeNum 2 becomes num 3 and a count of 0. Otherwise num becomes 0.
     */
    public void setRemoved() {
        if (attributes != null && StringUtil.isNotEmpty(recordAttributes)) {
            num -= recordAttributeNum;
            recordAttributeNum = 0;
        } else {
            num = 0;
        }
    }

    /**
     * Requires the same id. In per-combination mode, judged only by this object's attributes and
     * recordAttributes, the attribute strings must also match. Because other's mode is not
     * checked, a.isEqual(b) and b.isEqual(a) can differ. other must not be null.
     */
    public boolean isEqual(RecordItem other) {
        boolean isEqual = false;
        if (other.id == this.id) {
            isEqual = true;
            if (attributes != null && StringUtil.isNotEmpty(recordAttributes)) {
                if (!StringUtil.isEqual(this.recordAttributes, other.recordAttributes)) {
                    return false;
                }
            }
        }
        return isEqual;
    }

    /**
     * Splits recordAttributes on backticks, drops entries equal to "_", and joins the rest with "
     * / ", so "Large`_`Spicy" gives "Large / Spicy". Returns null when recordAttributes is empty,
     * and "" when every entry is "_".
     */
    @Nullable
    public String getFormatShowAttributes() {
        String prop;
        if (StringUtil.isNotEmpty(recordAttributes)) {
            StringBuilder showRecordAttributes = new StringBuilder();
            String[] s = recordAttributes.split("`");
            for (int i = 0; i < s.length; i++) {
                // skip "_" placeholder entries
                if (!StringUtil.isEqual(s[i], "_")) {
                    // Adds the separator only between kept entries, so skipped placeholders never
                    // leave leading or doubled separators.
                    if (showRecordAttributes.length() > 0) {
                        showRecordAttributes.append(" / ");
                    }
                    showRecordAttributes.append(s[i]);
                }
            }
            prop = showRecordAttributes.toString();
        } else {
            prop = null;
        }
        return prop;
    }
}
