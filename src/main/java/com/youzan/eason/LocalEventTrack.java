package com.youzan.eason;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;

/**
 * 封装了 Countly
 */
public final class LocalEventTrack implements EventDelegate {

    LocalEventTrack() {
    }

    /**
     * Countly is initialized before enabled is applied, and a plain tracker is returned because
     * all state lives in the Countly singleton.
     */
    static LocalEventTrack init(Context context, String serverUrl, String appKey) {
        Countly.sharedInstance().init(context, serverUrl, appKey);
        Countly.sharedInstance().setLoggingEnabled(Eason.enabled);
        return new LocalEventTrack();
    }

    public void onActivityStart(Activity activity) {
        Countly.onCreate(activity);
    }

    public void trackView(String viewName) {
        Countly.sharedInstance().recordEvent(viewName);
    }

    @Override
    public void onEvent(String eventId, String label) {
        Map<String, String> map = new HashMap<>();
        map.put(Constants.LABEL_KEY, label);

        // sanitizeParams may return null when every key is blank, so the event is then sent
        // without segmentation. The count is always 1.
        Countly.sharedInstance().recordEvent(eventId, sanitizeParams(map), 1);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> parameters) {
        Countly.sharedInstance().recordEvent(eventId, sanitizeParams(parameters), 1);
    }

    /**
     * Sends the queued events now (they stay queued when no stats host is set).
     */
    public void flush() {
        Countly.sharedInstance().flushEvents();
    }

    /**
     * 首次开启应用时调用.
     */
    public void trackFirstLaunch() {
        Countly.sharedInstance().recordEvent("app_first_launch");
    }

    @Override
    public void onResume(Activity activity) {
        Countly.sharedInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Countly.sharedInstance().onStop();
    }

    /**
     * Replaces null or blank values with NULL and drops pairs with a null or blank key.
     *
     * @param original Original segmentation values with potentially having null values.
     * @return A new map with null values replaced, or null if it is empty.
     */
    private Map<String, String> sanitizeParams(Map<String, String> original) {
        // Example: {"a": " ", "": "x"} becomes {"a": "NULL"}. A map with no usable keys returns
        // null rather than an empty map.
        Map<String, String> clean = new HashMap<>();
        for (Map.Entry<String, String> v : original.entrySet()) {
            if (v.getKey() == null || v.getKey().trim().length() == 0) {
                // skip pair with null key.
            } else {
                if (v.getValue() == null || v.getValue().trim().length() == 0) {
                    // replace null value with NULL
                    clean.put(v.getKey(), "NULL");
                } else {
                    // copy as it is
                    clean.put(v.getKey(), v.getValue());
                }
            }
        }

        return clean.isEmpty() ? null : clean;
    }

}
