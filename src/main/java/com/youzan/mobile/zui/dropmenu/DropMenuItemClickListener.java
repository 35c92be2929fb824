package com.youzan.mobile.zui.dropmenu;

/**
 * Called when a drop menu row is tapped.
 */
public interface DropMenuItemClickListener {

    /**
     * No position is passed, so each row needs its own listener.
     */
    void onItemClick();
}
