package com.youzan.canyin.common.multitype;

/**
 * ViewBinder中SpaceItemViewBinder对应的数据类型
 */
public class SpaceItem {
}
