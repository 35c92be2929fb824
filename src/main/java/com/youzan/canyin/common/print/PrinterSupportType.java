package com.youzan.canyin.common.print;

/**
 * 远程打印机支持类型。
 */
public interface PrinterSupportType {
}
