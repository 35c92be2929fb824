/*
 * Flattens order records so that every attribute of a record becomes its own record. For input A
 * with attributes {"a": 2, "b": 1} and B with none, the result is a copy of A with "a" and 2, a
 * copy of A with "b" and 1, then B itself.
 */
package com.youzan.canyin.business.orders.common.converter;

import com.youzan.canyin.business.orders.common.entity.RecordItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * GoodsConverter
 */
public class GoodsConverter {

    /**
     * 展开属性
     *
     * @param recordItems 传入:可能包含属性, 传出:展开之后的扁平列表; 无属性不受影响
     */
    public static List<RecordItem> expandItemAttributes(List<RecordItem> recordItems) {
        // A null input yields this empty list; the method adds only to this new list and leaves
        // the input list as it was.
        List<RecordItem> flatItems = new ArrayList<>();
        if (recordItems != null) {
            for (RecordItem item : recordItems) {
                if (item.attributes != null && !item.attributes.isEmpty()) {
                    // 循环属性, 把属性和属性数量设值到RecordItem上
                    Iterator<Map.Entry<String, Integer>> iterator = item.attributes.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Integer> entry = iterator.next();
                        RecordItem newRecord = RecordItem.copy(item);
                        newRecord.recordAttributes = entry.getKey();
                        newRecord.recordAttributeNum = entry.getValue();
                        flatItems.add(newRecord);
                    }
                } else {
                    // Records without attributes are added by reference, not copied.
                    flatItems.add(item);
                }
            }
        }
        return flatItems;
    }
}
