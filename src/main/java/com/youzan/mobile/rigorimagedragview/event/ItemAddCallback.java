package com.youzan.mobile.rigorimagedragview.event;

/**
 * Told when the grid's add cell is tapped.
 */
public interface ItemAddCallback {
    /**
     * Carries no arguments; the receiver decides what to add.
     */
    void onItemAdd();
}
