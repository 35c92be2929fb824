package com.youzan.canyin.business.goods;

import com.youzan.canyin.business.goods.entity.CyTagEntity;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's goods tags and the goods the goods screens have loaded, looked up by id.
 */
public class GoodsTagMatchDataManager {

    private static final GoodsTagMatchDataManager INSTANCE = new GoodsTagMatchDataManager();

    /**
     * LinkedHashMap keeps insertion order, so setTags returns ids in list order. A repeated tag id
     * keeps its first position but the later entity.
     */
    private final Map<Long, CyTagEntity> tags = new LinkedHashMap<>();
    private final Map<Long, GoodsEntity> goods = new LinkedHashMap<>();

    public static GoodsTagMatchDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the tags, in the given order, and returns their ids.
     */
    public synchronized List<Long> setTags(List<CyTagEntity> tagList) {
        tags.clear();
        if (tagList != null) {
            for (CyTagEntity tag : tagList) {
                tags.put(tag.tagId, tag);
            }
        }
        // A copy, so callers cannot change the map through the returned ids.
        return new ArrayList<>(tags.keySet());
    }

    /**
     * Not synchronized, since it touches no shared state. A null tag throws.
     */
    public static CyTagEntity toCyTag(GoodsTagEntity tag) {
        CyTagEntity cyTag = new CyTagEntity();
        cyTag.tagId = tag.id;
        cyTag.title = tag.title;
        return cyTag;
    }

    /**
     * Keeps the goods (a later copy of one replaces the earlier).
     */
    public synchronized void putGoods(List<GoodsEntity> goodsList) {
        // A null list changes nothing. Goods are never removed, only replaced by id.
        if (goodsList != null) {
            for (GoodsEntity entity : goodsList) {
                goods.put(entity.goodsId, entity);
            }
        }
    }

    /**
     * The tag of that id, or null.
     */
    public synchronized CyTagEntity findTag(long tagId) {
        return tags.get(tagId);
    }

    /**
     * The goods of that id, or null when no screen has loaded it.
     */
    public synchronized GoodsEntity findGoods(long goodsId) {
        return goods.get(goodsId);
    }
}
