package com.youzan.canyin.common;

/**
 * The server's 0/1 switches.
 */
public class Constants {

    /**
     * True for a switch that is on (1).
     */
    public static boolean toBoolean(int flag) {
        return flag == 1;
    }
}
