/*
 * Carries a single boolean, autoOrder, set by the constructor and left public and mutable.
 */
package com.youzan.canyin.common.event;

import android.support.annotation.Keep;

@Keep
public class AutoOrderChangeEvent {
    public boolean autoOrder;

    public AutoOrderChangeEvent(boolean isAutoOrder) {
        this.autoOrder = isAutoOrder;
    }
}
