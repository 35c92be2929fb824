/*
 * Wraps the static TCAgent API. Event and page calls pass the stored application context;
 * lifecycle calls pass the Activity.
 */
package com.youzan.eason;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

/**
 * 封装了TalkingData
 */
public final class TalkingDataEventTrack implements EventDelegate {

    private final Context context;

    TalkingDataEventTrack(Context context) {
        // Keeping the application context instead of the caller's Activity avoids holding an
        // Activity past its lifetime.
        this.context = context.getApplicationContext();
    }

    /**
     * Builds the tracker and calls TCAgent.init, both with the application context.
     * Eason.initTalkingDataTrack takes this path.
     */
    static TalkingDataEventTrack init(Context context, String appId, String channel) {
        Context mContext = context.getApplicationContext();
        final TalkingDataEventTrack store = new TalkingDataEventTrack(mContext);
        TCAgent.init(mContext, appId, channel);
        return store;
    }

    /**
     * track event name
     *
     * @param eventId
     */
    public void trackEvent(String eventId) {
        TCAgent.onEvent(context, eventId);
    }

    /**
     * track event name by label
     *
     * @param eventId
     * @param label
     */
    @Override
    public void onEvent(String eventId, String label) {
        TCAgent.onEvent(context, eventId, label);
    }

    /**
     * track keys and values
     *
     * @param eventId
     * @param parameters
     */
    @Override
    public void onEvent(String eventId, Map<String, String> parameters) {
        // Sends an empty label, so map events carry only the key-value pairs.
        TCAgent.onEvent(context, eventId, "", parameters);
    }

    @Override
    public void onResume(Activity activity) {
        TCAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TCAgent.onPause(activity);
    }

    public void trackPageStart(String pagename) {
        TCAgent.onPageStart(context, pagename);
    }

    public void trackPageEnd(String pagename) {
        TCAgent.onPageEnd(context, pagename);
    }

    /**
     * Skips the report when the context is null instead of passing null to the SDK.
     */
    public void onError(Throwable throwable) {
        if (context != null) {
            TCAgent.onError(context, throwable);
        }
    }
}
