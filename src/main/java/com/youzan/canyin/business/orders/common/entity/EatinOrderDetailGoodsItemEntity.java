/*
 * Models an order detail's goods records together with the ordering user, passes both through an
 * Android Parcel, and expands records into display rows. getShowRecordList reads recordList
 * without changing the list and builds a fresh one on each call. The Parcel constructor must read
 * in the same order writeToParcel writes: the record list first, then the user info.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Keep
public class EatinOrderDetailGoodsItemEntity implements Parcelable {
    public List<RecordItem> recordList;
    public UserInfo userInfo;

    public EatinOrderDetailGoodsItemEntity() {
    }

    protected EatinOrderDetailGoodsItemEntity(Parcel in) {
        this.recordList = in.createTypedArrayList(RecordItem.CREATOR);
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.recordList);
        dest.writeParcelable(this.userInfo, flags);
    }

    /**
     * Android looks up CREATOR by name when unparceling, so it must stay a public static final
     * field of this exact name.
     */
    public static final Creator<EatinOrderDetailGoodsItemEntity> CREATOR = new Creator<EatinOrderDetailGoodsItemEntity>() {
        @Override
        public EatinOrderDetailGoodsItemEntity createFromParcel(Parcel in) {
            return new EatinOrderDetailGoodsItemEntity(in);
        }

        @Override
        public EatinOrderDetailGoodsItemEntity[] newArray(int size) {
            return new EatinOrderDetailGoodsItemEntity[size];
        }
    };

    /**
     * A null recordList yields an empty list, and a record with a null or empty attributes map is
     * added as the same object, not a copy. Example: one record with attributes {A=2, B=1} becomes
     * two rows, one with recordAttributes "A" and recordAttributeNum 2 and one with "B" and 1, in
     * the map's iteration order.
     */
    public List<RecordItem> getShowRecordList(){
        List<RecordItem> recordItems = new ArrayList<>();
        if(recordList != null) {
            for (RecordItem oRecordItem: recordList){
                if(oRecordItem.attributes != null && oRecordItem.attributes.size() != 0) {
                    // one display item per attribute entry
                    Iterator iterator = oRecordItem.attributes.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // The two attribute fields below are set on the object RecordItem.copy
                        // returns, not on the record being iterated.
                        RecordItem recordItem = RecordItem.copy(oRecordItem);
                        // The casts expect String keys and Integer values; any other type throws
                        // ClassCastException here.
                        recordItem.recordAttributes = (String) entry.getKey();
                        recordItem.recordAttributeNum = (Integer)entry.getValue();
                        recordItems.add(recordItem);
                    }
                } else {
                    recordItems.add(oRecordItem);
                }
            }
        }
        return recordItems;
    }

    @Keep
    public static class UserInfo implements Parcelable {
        public String avatar;
        public long id;
        public String mobile;
        public String nickName;

        /**
         * Reads id, nickName, avatar and mobile in exactly the order writeToParcel writes them;
         * changing one side alone misreads every later field.
         */
        protected UserInfo(Parcel in) {
            this.id = in.readLong();
            this.nickName = in.readString();
            this.avatar = in.readString();
            this.mobile = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.nickName);
            dest.writeString(this.avatar);
            dest.writeString(this.mobile);
        }

        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };
    }
}
