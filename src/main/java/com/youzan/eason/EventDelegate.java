/*
 * This is the shared surface of both trackers, so Eason can forward lifecycle and event calls to
 * either one.
 */
package com.youzan.eason;

import android.app.Activity;

import java.util.Map;

interface EventDelegate {

    void onResume(Activity activity);

    void onEvent(String eventId, String label);

    void onEvent(String eventId, Map<String, String> parameters);

    void onPause(Activity activity);
}
