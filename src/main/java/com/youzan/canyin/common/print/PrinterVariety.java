package com.youzan.canyin.common.print;

/**
 * 远程打印机品牌。
 */
public interface PrinterVariety {
}
