package com.youzan.canyin.common.multitype;

/**
 * ViewBinder中DividerLineItemViewBinder对应的数据类型
 */
public class DividerLineItem {
}
