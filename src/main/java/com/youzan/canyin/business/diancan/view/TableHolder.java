package com.youzan.canyin.business.diancan.view;

import com.youzan.canyin.business.diancan.entity.TableEntity;

/**
 * 餐桌项的视图接口
 */
public interface TableHolder {
    /**
     * 设置数据
     * @param data 餐桌
     */
    void setData(TableEntity data);

    /**
     * 切换编辑模式
     * @param showMode 模式
     */
    void switchEditMode(int showMode);

    /**
     * 全选模式，切换选中状态
     * @param checked 选中状态
     */
    void switchChecked(boolean checked);

    /**
     * 设置选中状态变化监听器
     * @param selectedCallback 选中状态变化监听器
     */
    void setCheckedChangedListener(TableViewSelectedCallback selectedCallback);
}
