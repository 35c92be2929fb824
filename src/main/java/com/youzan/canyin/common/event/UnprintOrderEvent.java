/*
 * Carries an int count exactly as passed to the constructor, with no range check.
 */
package com.youzan.canyin.common.event;

import android.support.annotation.Keep;

@Keep
public class UnprintOrderEvent {
    public int count;

    public UnprintOrderEvent(int count) {
        this.count = count;
    }
}
