package com.youzan.canyin.common.print;

/**
 * 远程打印机显示类型。
 */
public interface PrinterShowType {
}
