/*
 * Records one add-to-cart operation: goods and sku ids, a quantity, a source, and a map from
 * attribute-combination strings to counts. ShopCartRecord.getShowRecordList splits a record that
 * has attributes into copies. Each copy carries one combination in recordAttributes and its count
 * in recordAttributeNum, and getRecordNum and getFormatShowAttributes read those two fields for
 * display.
 */
package com.youzan.canyin.business.diancan.entity;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.youzan.canyin.core.utils.StringUtil;

import java.util.HashMap;

/** 加入购物车操作记录 */
@Keep
public class ShopCartOpRecord {

    public int id;

    public int status;

    /**
     * 商品数量
     */
    public int num;

    /**
     * 用户 ID
     */
    public long userId;

    /**
     * 商品 ID
     */
    public long goodsId;

    /**
     * SKU ID
     */
    public long skuId;

    /**
     * 店铺 ID
     */
    public long kdtId;

    /**
     * 购物车 ID
     */
    public long cartId;

    /**
     * 购物车来源 0: 用户自己添加，1: 服务员添加
     */
    public int fromSource;

    /**
     * sku属性值清单，属性名与属性值中间用 '_' 连接，每个属性之间用 '`' 连接
     */
    public HashMap<String, Integer> attributes;

    /**
     * 当前属性对应的数量
     */
    public int recordAttributeNum;

    /**
     * getShowRecordList fills this with one key of attributes; when it is null or empty,
     * getRecordNum falls back to num and getFormatShowAttributes returns null.
     */
    public String recordAttributes;

    /**
     * 复制一份 {@link ShopCartOpRecord} 对象
     */
    public static ShopCartOpRecord copy(ShopCartOpRecord source) {
        // Copies field by field, and attributes gets a new HashMap, so changing a copy's map
        // leaves the source's map untouched. The Integer values and the recordAttributes string
        // stay shared.
        ShopCartOpRecord target = new ShopCartOpRecord();
        target.id = source.id;
        target.status = source.status;
        target.num = source.num;
        target.userId = source.userId;
        target.goodsId = source.goodsId;
        target.skuId = source.skuId;
        target.kdtId = source.kdtId;
        target.cartId = source.cartId;
        target.fromSource = source.fromSource;
        // source.attributes must not be null, since the HashMap copy constructor throws on null;
        // getShowRecordList only copies records whose map is non-empty.
        target.attributes = new HashMap<>(source.attributes);
        target.recordAttributeNum = source.recordAttributeNum;
        target.recordAttributes = source.recordAttributes;
        return target;
    }

    public int getRecordNum() {
        // 购物车有些商品是由具有规格的商品组成，为了区分每种规格的商品的数量，把购物车有规格商品的数量拆分显示为每种规格商品的数量
        if (null != attributes && StringUtil.isNotEmpty(recordAttributes)){
            return recordAttributeNum;
        }
        return num;
    }

    /**
     * 购物车购买记录显示属性内容
     */
    @Nullable
    public String getFormatShowAttributes() {
            // Returns null when recordAttributes is null or empty. Example: 'a_b`_`c_d' splits
            // into 'a_b', '_' and 'c_d'; the middle segment is dropped, which gives 'a_b / c_d'.
            String attributesDetail = null;
            if (StringUtil.isNotEmpty(recordAttributes)) {
                StringBuilder stringBuilder = new StringBuilder();
                //属性之间以'`'分隔，显示时用' / '连接
                String attributesDtail[] = recordAttributes.split("`");
                for (int i = 0; i < attributesDtail.length; i++) {
                    // Segments that StringUtil.isEqual with "_" flags are skipped, and a separator is
                    // added only between kept segments.
                    if (!StringUtil.isEqual(attributesDtail[i], "_")) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(" / ");
                        }
                        stringBuilder.append(attributesDtail[i]);
                    }
                }
                attributesDetail = stringBuilder.toString();
            }
            return attributesDetail;
    }
}
