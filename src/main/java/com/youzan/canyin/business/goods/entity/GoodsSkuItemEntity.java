/*
 * One SKU row with price and box fee in fen plus stock, either copied or built from a goods
 * entity. setOriginValue snapshots value, and formatUploadParams later clears skuId if value has
 * changed since. The two must run in that order, before and after editing.
 */
package com.youzan.canyin.business.goods.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;

@Keep
public class GoodsSkuItemEntity {

    public @SerializedName("key") String key = Res.getString(R.string.sku_goods_tag);
    public @SerializedName("value") String value;
    public @SerializedName("stockNum") int stockNum;
    public int isUnLimited;
    public long price;//单位：分
    public long wmBoxPrice;//单位：分
    public @SerializedName("skuId") long skuId;
    private String originValue;


    /**
     * key is reset to the resource label rather than taken from origin; originValue is copied so
     * the change check still works on the copy.
     */
    public static GoodsSkuItemEntity copy(GoodsSkuItemEntity origin) {
        GoodsSkuItemEntity copied = new GoodsSkuItemEntity();
        copied.stockNum = origin.stockNum;
        copied.isUnLimited = origin.isUnLimited;
        copied.price = origin.price;
        copied.wmBoxPrice = origin.wmBoxPrice;
        copied.value = origin.value;
        copied.key = Res.getString(R.string.sku_goods_tag);
        copied.skuId = origin.skuId;
        copied.originValue = origin.originValue;
        return copied;
    }

    /**
     * Builds a single SKU from the goods' total stock, stock flag and prices; value stays null and
     * skuId stays 0.
     */
    public static GoodsSkuItemEntity createFromGoodsEntity(GoodsEntity origin) {
        GoodsSkuItemEntity copied = new GoodsSkuItemEntity();
        copied.stockNum = origin.totalStock;
        copied.isUnLimited = origin.isUnLimited;
        copied.price = origin.price;
        copied.wmBoxPrice = origin.wmBoxPrice;
        return copied;
    }

    public void setOriginValue(){
        originValue = value;
    }

    public void formatUploadParams(){
        if(!StringUtil.isEqual(value,originValue)){
            skuId = 0;
        }
    }

    public String getFormatPrice() {
        return Res.getString(R.string.list_item_yuan) + DigitUtil.formatDecimal(price / 100.0);
    }
}
