package com.youzan.canyin.business.plugin.common.event;

import android.support.annotation.Keep;

/**
 * Carries no data; posting it only signals that the promotion list should reload.
 */
@Keep
public class PromotionListUpdateEvent {
}
