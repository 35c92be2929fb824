package com.youzan.zanpush.receiver;

import android.content.BroadcastReceiver;

/**
 * Base of the library's receivers of push broadcasts.
 */
public abstract class ZanPushReceiver extends BroadcastReceiver {
}
