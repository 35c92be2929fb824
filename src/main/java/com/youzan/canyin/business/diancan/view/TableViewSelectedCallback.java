package com.youzan.canyin.business.diancan.view;

import com.youzan.canyin.business.diancan.entity.TableEntity;

/**
 * 餐桌项选中状态变化监听器
 */
public interface TableViewSelectedCallback {
    /**
     * @param table    餐桌
     * @param selected 是否选中
     */
    void onSelectedChanged(TableEntity table, boolean selected);
}
