package com.youzan.canyin.business.diancan;

import com.youzan.canyin.business.diancan.entity.DianCanSkuEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The sku entries known to the cart screen, by sku id, shared by its parts.
 */
public class ShopCartDataManager {

    /**
     * One eager instance shared by the cart screen's parts. No method is synchronized.
     */
    private static final ShopCartDataManager INSTANCE = new ShopCartDataManager();

    /**
     * Boxed Long keys: getSkuEntity's long argument is boxed for the lookup.
     */
    private final Map<Long, DianCanSkuEntity> skuEntities = new HashMap<>();

    public static ShopCartDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The sku of that id, or null when none is known.
     */
    public DianCanSkuEntity getSkuEntity(long skuId) {
        return skuEntities.get(skuId);
    }
}
