/*
 * Holds one sku option's attribute value and its integer price.
 */
package com.youzan.canyin.business.diancan.entity;

import android.support.annotation.Keep;

@Keep
public class DianCanSkuEntity {
    /** 当前列表属于Goods还是Sku，共用一个数据结构 */
    public boolean isGoodsSkuId;
    /** sku对应的属性 */
    public String value;
    /** sku对应的价格 */
    public int price;
}
