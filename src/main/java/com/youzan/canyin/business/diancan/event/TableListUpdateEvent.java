/*
 * Marker event with no fields or methods; only its type carries meaning to a receiver.
 */
package com.youzan.canyin.business.diancan.event;

import android.support.annotation.Keep;

@Keep
public class TableListUpdateEvent {
}
