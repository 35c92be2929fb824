/*
 * Models a cart as Gson reads it. The list field holds per-user records, each with its add
 * operations, while goodsList and skuList map ids to goods and sku details. getTotalPrice joins
 * these, looking up each operation's goodsId in the goods map.
 */
package com.youzan.canyin.business.diancan.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.DigitUtil;

import java.util.HashMap;
import java.util.List;

@Keep
public class ShopCartEntity {

    /**
     * 店铺id
     */
    public long kdtId;

    /**
     * 主键id
     */
    public int id;

    /**
     * 点餐id
     */
    public long diancanId;

    /**
     * 删除状态(1: 已删除，0:未删除)
     */
    public int status;

    /**
     * 备注
     */
    public String remark;

    /**
     * 购物记录
     */
    @SerializedName("list")
    public List<ShopCartRecord> shopCartRecordList;

    /**
     * 商品信息
     */
    @SerializedName("goodsList")
    public HashMap<Long, DianCanGoodsEntity> goodsEntityHashMap;

    /**
     * 商品sku信息
     */
    @SerializedName("skuList")
    public HashMap<Long, DianCanSkuEntity> skuEntityHashMap;

    public int goodsNum;

    /**
     * Walks every operation of every user record, skipping null lists, a null goods map and goods
     * missing from it. The count comes from num, not from attribute-split counts, and the +=
     * narrows each double product to long before adding. Example: 2 of goods priced 1250 plus 1
     * priced 300 give 2800; dividing by 100 as a float gives 28.0, which is passed to
     * DigitUtil.formatDecimal.
     */
    public String getTotalPrice() {
        long priceTotal = 0;
        if (shopCartRecordList != null) {
            for (ShopCartRecord record : shopCartRecordList) {
                if (record.shopCartOpRecordList != null) {
                    for (ShopCartOpRecord opRecord : record.shopCartOpRecordList) {
                        if (goodsEntityHashMap != null) {
                            DianCanGoodsEntity goodsEntity = goodsEntityHashMap.get(opRecord.goodsId);
                            if (goodsEntity != null) {
                                priceTotal += opRecord.num * goodsEntity.price;
                            }
                        }
                    }
                }
            }
        }
        return DigitUtil.formatDecimal((double) (priceTotal / 100.0f));
    }
}
