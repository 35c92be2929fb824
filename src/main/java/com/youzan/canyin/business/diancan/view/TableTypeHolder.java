package com.youzan.canyin.business.diancan.view;

import com.youzan.canyin.business.diancan.entity.TableTypeEntity;

/**
 * 餐桌类型项的视图接口
 */
public interface TableTypeHolder {
    /**
     * 设置数据
     * @param typeEntity 餐桌类型
     */
    void setData(TableTypeEntity typeEntity);
}
