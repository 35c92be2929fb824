/*
 * Event holding two ints, max and count, both stored exactly as given with no check relating them.
 */
package com.youzan.canyin.business.diancan.event;

import android.support.annotation.Keep;

@Keep
public class TableSelectedUpdateEvent {
    public int max;
    public int count;

    public TableSelectedUpdateEvent(int max, int count) {
        this.max = max;
        this.count = count;
    }
}
