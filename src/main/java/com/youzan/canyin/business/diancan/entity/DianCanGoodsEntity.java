package com.youzan.canyin.business.diancan.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DianCanGoodsEntity {
    /** 商品id */
    public long goodsId;
    /** 是否投放页面 0 - 未投放, 1 - 投放 */
    public int isDisplay;
    /** 商品标题 */
    public String title;
    /** 商品售价 */
    public double price;
    /** 总库存 */
    public int totalStock;
    /** 是否售罄 1 - 售罄 0 - 非售罄 */
    public int soldStatus;
    /** 商品状态 1 - 已删除 0 - 未删除 9 - 上架 */
    public int status;
    /** 商品图片列表 */
    @SerializedName("picture")
    public List<Picture> pictureList;
    /** 商品图文详情 */
    public String content;
    /** 缩略图url，首张图片最小尺寸图片 */
    private String thumbCoverUrl;

    @Keep
    public static class Picture {
        public int width;
        public int height;
        public String url;
        public long id;
    }
}
