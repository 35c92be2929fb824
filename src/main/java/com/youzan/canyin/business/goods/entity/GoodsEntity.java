/*
 * Holds one dish as parsed by Gson, with prices in fen, pictures, SKUs and tag ids, and derives
 * display values from it. setHostUrl rewrites picture urls against a host and caches a thumbnail
 * url, which getCoverUrl, copy and toPanzerGoodsEntity then read. copy and toPanzerGoodsEntity
 * carry over only part of the fields. getImageDraggaleData turns the non-default pictures into
 * draggable image items. Equality goes by goodsId alone.
 */
package com.youzan.canyin.business.goods.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品 Entity.
 */
@Keep
public class GoodsEntity {
    public long goodsId;
    public String title;
    public long price;//单位：分
    public int status;
    public long skuId;
    public String content;
    public int isDisplay;
    public int soldStatus;
    public int isUnLimited;//是否无限库存
    public int totalStock;
    public long wmBoxPrice;
    public boolean multiSku;

    public List<GoodsAttribute> attributes;

    public @SerializedName("picture") List<Picture> pictureList;

    public @SerializedName("skus") List<GoodsSkuItemEntity> skuEntityList;

    @SerializedName("tagList")
    public List<Long> tagIds;

    @Keep
    public static class GoodsAttribute {
        public @SerializedName("k") String key;
        public @SerializedName("v") List<String> values;
    }

    @Keep
    public static class Picture {
        public @SerializedName("default") boolean defaultCover = false;
        public String url;
        public int width;
        public int height;
        public long id;
    }

    public static final int GOODS_STATUS_DISPLAY = 1;
    public static final int GOODS_STATUS_NO_DISPLAY = 0;


    /**
     * Cover url built by setHostUrl; when it is empty, getCoverUrl falls back to the first picture
     * url.
     */
    private String thumbCoverUrl;

    /**
     * Takes the cover through getCoverUrl, so a cached thumbnail wins; each picture is handed to
     * addPic by url and id only.
     */
    public static PanzerGoodsEntity toPanzerGoodsEntity(GoodsEntity origin) {
        final PanzerGoodsEntity entity = new PanzerGoodsEntity();
        entity.id = origin.goodsId;
        entity.title = origin.title;
        entity.price = origin.price;
        entity.thumbCoverUrl = origin.getCoverUrl();
        entity.isDisplay = origin.isDisplay;
        entity.content = origin.content;
        entity.status = origin.status;
        entity.pictureList = new ArrayList<>();
        for(int i = 0; i < origin.pictureList.size(); i++ ) {
            entity.addPic(origin.pictureList.get(i).url, origin.pictureList.get(i).id);
        }
        return entity;
    }

    /**
     * Copies scalar fields, tag ids into a new list and pictures as new Picture objects holding
     * url and id. Skus, attributes, stock, sold status, picture sizes and default flags are not
     * carried, so copied pictures have defaultCover false and size zero.
     */
    public static GoodsEntity copy(GoodsEntity origin) {
        GoodsEntity copied = new GoodsEntity();
        copied.goodsId = origin.goodsId;
        copied.title = origin.title;
        copied.price = origin.price;
        copied.wmBoxPrice = origin.wmBoxPrice;
        copied.thumbCoverUrl = origin.getCoverUrl();
        copied.isDisplay = origin.isDisplay;
        copied.content = origin.content;
        copied.status = origin.status;
        copied.tagIds = new ArrayList<>(origin.tagIds);
        copied.pictureList = new ArrayList<>();
        for(int i = 0; i < origin.pictureList.size(); i++ ) {
            Picture pic = new Picture();
            pic.url = origin.pictureList.get(i).url;
            pic.id = origin.pictureList.get(i).id;
            copied.pictureList.add(pic);
        }
        return copied;
    }

    /**
     * price is in fen, so 1250 becomes 12.5 before DigitUtil formats it, and the currency resource
     * string is put in front.
     */
    public String getFormatPrice() {
        return Res.getString(R.string.list_item_yuan) + DigitUtil.formatDecimal(price / 100.0);
    }

    /**
     * 如果{@link GoodsEntity#pictureList}、hostUrl 和 queryParams 都不为空，拼接cover url的host
     *
     * @param hostUrl 域名url
     */
    public void setHostUrl(String hostUrl, String queryParams) {
        // Both strings must be non-empty and at least one picture present, else nothing changes.
        // Example: host h, query q, pictures a.jpg and b.jpg give thumbCoverUrl h/a.jpg?q and urls
        // h/a.jpg and h/b.jpg; the thumbnail is built before the loop, so it uses the bare first
        // url.
        if (StringUtil.isNotEmpty(hostUrl) && StringUtil.isNotEmpty(queryParams)) {
            if (pictureList != null && pictureList.size() > 0) {
                thumbCoverUrl = String.format("%s/%s?%s", hostUrl, pictureList.get(0).url, queryParams);
                for (int i = 0; i < pictureList.size(); i++) {
                    pictureList.get(i).url = String.format("%s/%s", hostUrl, pictureList.get(i).url);
                }
            }
        }
    }

    /**
     * 获取图片拖拽状态列表 ，DraggableData
     */
    public List<DraggableData> getImageDraggaleData() {
        List<DraggableData> listdata = new ArrayList<>();
        if (pictureList != null) {
            for (Picture p : pictureList) {
                // The url serves as both image and thumbnail, and the picture's width and height
                // are copied onto the item.
                ItemImgEntity data = new ItemImgEntity(p.url, p.url, p.id);
                data.setSize(p.width, p.height);
                // 只把额外添加的图片放到draggableData里
                if (!p.defaultCover) {
                    listdata.add(data);
                }
            }
        }
        return listdata;
    }

    public boolean isCanSold() {
        // False when soldStatus is 2 or isDisplay is 0; any other pair counts as sellable.
        return soldStatus != 2 && isDisplay != 0;
    }

    /**
     * Linear scan over the tag ids; a null list means the goods is in no tag.
     */
    public boolean isInTag(long id) {
        if (tagIds != null) {
            for (long tagId : tagIds) {
                if (tagId == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the cached thumbnail, else the first picture on a fixed CDN prefix, else an empty
     * string, never null.
     */
    public String getCoverUrl() {
        if (StringUtil.isNotEmpty(thumbCoverUrl)) {
            return thumbCoverUrl;
        } else if (pictureList != null && pictureList.size() > 0) {
            return "https://img.cdn.example/" + pictureList.get(0).url;
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GoodsEntity && goodsId == ((GoodsEntity) obj).goodsId;
    }
}
