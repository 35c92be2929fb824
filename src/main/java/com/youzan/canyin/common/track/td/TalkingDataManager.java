/*
 * Static helpers that pass a named event to the application's tracker, with or without string
 * parameters. The tracker is fetched from BaseApplication on each call, and the Context argument
 * is never read.
 */
package com.youzan.canyin.common.track.td;

import android.content.Context;

import com.youzan.canyin.core.app.BaseApplication;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class TalkingDataManager {

    public static void onEvent(Context context, String eventName) {
        BaseApplication.instance().getAppTracker().trackEvent(eventName);
    }

    /**
     * Wraps the single value under the key "id".
     */
    public static void onEventWithId(Context context, String eventName, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", value);
        BaseApplication.instance().getAppTracker().trackEventWithParams(eventName, map);
    }

    public static void onEventWithParams(Context context, String eventName, Map<String, String> map) {
        // Copies the caller's map into a new HashMap, so a null map throws NullPointerException
        // here.
        BaseApplication.instance().getAppTracker().trackEventWithParams(eventName, new HashMap<>(map));
    }
}
