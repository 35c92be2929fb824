package com.youzan.canyin.business.statistics.entity;

import android.support.annotation.Keep;

import java.util.List;

/**
 * One goods of the goods ranking: how many were sold, its price (cents) and pictures.
 */
@Keep
public class TradeGoodsListItemEntity {
    public String title;
    public int soldCnt;
    public double price;
    public List<PictureBean> picture;

    @Keep
    public static class PictureBean {
        public String pictureUrl;
        public long pictureId;
    }
}
