/*
 * Static helpers that join tag ids into a comma-separated string, the same form
 * TagMultiChooseFragment splits from its arguments, and that pull out the ids whose map value is
 * true.
 */
package com.youzan.canyin.business.goods.util;

import com.youzan.canyin.business.goods.entity.GoodsTagEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Util {
    /**
     * Joins ids with commas and no spaces, so [3, 7] gives "3,7". A null or empty list gives "",
     * and a null element becomes "null".
     */
    public static String joinIds(List<Long> tagIds) {
        String str = "";

        if (tagIds == null) return str;

        for (int i = 0; i < tagIds.size(); i++) {
            if (i > 0) {
                str += "," + String.valueOf(tagIds.get(i));
            } else {
                str = String.valueOf(tagIds.get(i));
            }
        }

        return str;
    }

    /**
     * Same joining as joinIds, but reads each entity's id, so tags with ids 3 and 7 give "3,7".
     */
    public static String joinTagIds(List<GoodsTagEntity> tags){
        String str = "";

        if (tags == null) return str;

        for (int i = 0; i < tags.size(); i++) {
            if (i > 0) {
                str += "," + String.valueOf(tags.get(i).id);
            } else {
                str = String.valueOf(tags.get(i).id);
            }
        }

        return str;
    }

    /**
     * Keeps the keys whose value is true, in the map's iteration order. A null map, or a null
     * value, which fails on unboxing, throws NullPointerException.
     */
    public static List<Long> checkedIds(Map<Long, Boolean> ids) {

        List<Long> checkedIds = new ArrayList<>();

        for (Map.Entry<Long, Boolean> entry : ids.entrySet()) {
            if (entry.getValue()) {
                checkedIds.add(entry.getKey());
            }
        }

        return checkedIds;
    }
}
