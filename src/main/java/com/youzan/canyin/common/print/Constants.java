/*
 * Groups three nested interfaces, each declaring no members, under one outer type name.
 */
package com.youzan.canyin.common.print;

public interface Constants {

    /**
     * 业务类型。
     */
    public interface BusinessType {
    }

    /**
     * 重复打印。
     */
    public interface RepeatPrint {
    }

    /**
     * 自动打印标识。
     */
    public interface AutoPrint {
    }
}
