package com.youzan.canyin.common.print;

/**
 * 远程打印机状态。
 */
public interface PrinterStatus {
}
