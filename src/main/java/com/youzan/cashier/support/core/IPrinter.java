/*
 * Printer contract that adds a protocol query, a print call for lists of print jobs and the paper
 * type, plus the enums these use.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.model.PrintInfoList;

import java.util.List;

import rx.Observable;

/**
 * 打印机
 */
public interface IPrinter extends IDevice {

    /**
     * Codes are the distinct single-bit values 1, 2 and 4.
     */
    enum Protocol {
        /**
         * 使用小票机基本打印功能
         */
        COMMON(0x01),

        /**
         * 通用指令集
         */
        ESC(0x02),
        /**
         * 标签打印协议
         */
        TSPL(0x04);

        private int code;

        public int getCode() {
            return code;
        }

        Protocol(int code) {
            this.code = code;
        }
    }

    enum PagerType {
        PAGER_WIDTH_48(13),
        PAGER_WIDTH_58(16),
        PAGER_WIDTH_80(24);

        private int width;

        PagerType(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Changes the width of the enum constant itself, so every user of that paper type in the
         * process sees the new value.
         */
        public void setWidth(int width) {
            this.width = width;
        }
    }

    Observable<Protocol> getProtocol();

    Observable<?> print(@NonNull List<PrintInfoList> infos);

    PagerType getPagerType();

}
