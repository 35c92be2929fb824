/*
 * Event carrying a single isEmpty flag, set at construction and read through its public field.
 */
package com.youzan.canyin.business.diancan.event;

import android.support.annotation.Keep;

@Keep
public class TableBottomOpUpdateEvent {
    public boolean isEmpty;

    public TableBottomOpUpdateEvent(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }
}
