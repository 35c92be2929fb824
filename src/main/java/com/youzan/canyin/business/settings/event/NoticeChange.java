package com.youzan.canyin.business.settings.event;

import android.support.annotation.Keep;

/**
 * 提醒开关变化
 */

@Keep
public class NoticeChange {
}
