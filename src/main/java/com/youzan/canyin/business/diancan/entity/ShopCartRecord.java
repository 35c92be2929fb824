/*
 * Groups one user's cart operations with that user's info. getShowRecordList flattens the
 * operations for display: each record that has attribute counts becomes one copy per attribute
 * combination, and every other record is passed through as it is.
 */
package com.youzan.canyin.business.diancan.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购物车商品信息
 */
@Keep
public class ShopCartRecord {

    /**
     * 用户信息
     */
    @SerializedName("userInfo")
    public UserInfo userInfo;

    /**
     * 商品购物车信息
     */
    @SerializedName("recordList")
    public List<ShopCartOpRecord> shopCartOpRecordList;

    /**
     * 获取需要显示的记录，带属性的记录按属性拆分
     */
    public List<ShopCartOpRecord> getShowRecordList() {
        List<ShopCartOpRecord> records = new ArrayList<>();
        if (shopCartOpRecordList != null) {
            for (ShopCartOpRecord record : shopCartOpRecordList) {
                // Each map entry becomes a copy whose recordAttributes is the key and whose
                // recordAttributeNum is the value. For example, {x: 2, y: 1} gives two rows
                // showing 2 and 1, in HashMap iteration order. Records without attributes are
                // added as the same object, not as copies.
                if (record.attributes  != null &&  record.attributes.size() != 0) {
                    for (Map.Entry<String, Integer> entry : record.attributes.entrySet()) {
                        ShopCartOpRecord cloneRecord = ShopCartOpRecord.copy(record);
                        cloneRecord.recordAttributes = entry.getKey();
                        cloneRecord.recordAttributeNum = entry.getValue();
                        records.add(cloneRecord);
                    }
                } else {
                    records.add(record);
                }
            }
        }
        return records;
    }

    @Keep
    public static class UserInfo {
        /**
         * 用户 ID
         */
        public long id;

        /**
         * 用户手机号
         */
        public String mobile;

        /**
         * 用户昵称
         */
        public String nickName;

        /**
         * 用户头像
         */
        public String avatar;

        private int fromSource = 0;

        public void setFromSource(int fromSource) {
            this.fromSource = fromSource;
        }

        /**
         * True for any positive fromSource; the default of 0 gives false.
         */
        public boolean isFromServcer() {
            return fromSource > 0;
        }
    }
}
