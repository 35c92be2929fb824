package com.youzan.canyin.business.overview.common.ui;

/**
 * Holds three state codes, each defaulting to 0.
 */
public class ShopToolStateItem {
    public int stateCodeA = 0;
    public int stateCodeB = 0;
    public int stateCodeC = 0;
}
