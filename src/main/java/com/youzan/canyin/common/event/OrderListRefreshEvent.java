/*
 * Fieldless class marked @Keep; an instance carries no data beyond its type.
 */
package com.youzan.canyin.common.event;

import android.support.annotation.Keep;

@Keep
public class OrderListRefreshEvent {
}
