/*
 * Event naming which tag-matching data changed; type carries one of the three constants below, and
 * the constructor does not check it.
 */
package com.youzan.canyin.business.goods.event;

import android.support.annotation.Keep;

@Keep
public class GoodsTagMatchDataChangedEvent {

    public static final String TYPE_RESET_TAG_LIST = "TYPE_RESET_TAG_LIST";
    public static final String TYPE_GOODS_LIST_CHANGED = "TYPE_GOODS_LIST_CHANGED";
    public static final String TYPE_GOODS_CHANGED = "TYPE_GOODS_CHANGED";
    public String type;

    public GoodsTagMatchDataChangedEvent(String type) {
        this.type = type;
    }
}
