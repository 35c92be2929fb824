/*
 * Forwards analytics calls to two delegates, a Countly-backed local tracker and a TalkingData
 * tracker, both held by a lazily created singleton. The static init methods must run first:
 * onEvent calls both fields without null checks. Each resume/pause pair reaches only one delegate.
 * It also offers Countly device-id creation, user-id, logging and shutdown helpers that act on the
 * SDK singletons directly.
 */
package com.youzan.eason;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyStore;
import ly.count.android.sdk.DeviceId;
import ly.count.android.sdk.MD5Util;
import ly.count.android.sdk.UserData;

/**
 * Eason is Android Event Analytics
 * <p>
 * <ul>
 * <li>Use "getInstance" to get analytics instance.</li>
 * </ul>
 */
public final class Eason {
    /**
     * Read only by LocalEventTrack.init to switch Countly logging, so changing it after
     * initLocalTrack does not affect the running tracker.
     */
    static boolean enabled = true;

    private EventDelegate talkingDataTrack;
    private EventDelegate localTrack;

    /**
     * Holder class: the JVM initializes it, and so builds the instance, on the first getInstance
     * call, and class-init locking makes that happen once.
     */
    private static class Instance {
        private static final Eason instance = new Eason();
    }

    private Eason() {
    }

    public static Eason getInstance() {
        return Instance.instance;
    }

    public static void initLocalTrack(Context context) {
        // Reports to a fixed stats endpoint and uses the package name as the Countly app key. Each
        // call replaces the stored delegate.
        getInstance().localTrack = LocalEventTrack.init(context, "https://stats.example/app/active", context.getPackageName());
    }

    public static void initTalkingDataTrack(Context context, String thirdPartyAppId, String channel) {
        getInstance().talkingDataTrack = TalkingDataEventTrack.init(context, thirdPartyAppId, channel);
    }

    public LocalEventTrack getLocalTrack() {
        return (LocalEventTrack) localTrack;
    }

    /**
     * Unlike initTalkingDataTrack, the tracker created here never calls TCAgent.init.
     */
    @Deprecated
    public TalkingDataEventTrack getOrCreateTalkingDataTrack(Context context) {
        if (talkingDataTrack == null) {
            talkingDataTrack = new TalkingDataEventTrack(context);
        }
        return (TalkingDataEventTrack) talkingDataTrack;
    }

    public TalkingDataEventTrack getTalkingDataTrack() {
        return (TalkingDataEventTrack) talkingDataTrack;
    }

    @Deprecated
    public void trackEvent(Context context, String name) {
        // Needs initLocalTrack to have run, because getLocalTrack returns the field unchecked.
        getOrCreateTalkingDataTrack(context).trackEvent(name);
        getLocalTrack().trackView(name);
    }

    public void onEvent(String eventId, String label) {
        talkingDataTrack.onEvent(eventId, label);
        localTrack.onEvent(eventId, label);
    }

    public void onEvent(String eventId, Map<String, String> parameters) {
        talkingDataTrack.onEvent(eventId, parameters);
        localTrack.onEvent(eventId, parameters);
    }

    public void onResume(Activity activity) {
        getLocalTrack().onResume(activity);
    }

    public void onPause(Activity activity) {
        getLocalTrack().onPause(activity);
    }

    public void onResumeTalkingData(Activity activity) {
        talkingDataTrack.onResume(activity);
    }

    public void onPauseTalkingData(Activity activity) {
        talkingDataTrack.onPause(activity);
    }


    /**
     * Determine whether eason is enabled.
     *
     * @param enable Whether enable eason.
     */
    public static void setEnabled(boolean enable) {
        Eason.enabled = enable;
    }

    /**
     * Shut down Eason.
     */
    public static void shutdown() {
        // Only stops the SDKs. Both delegate fields stay set, so later onEvent calls still reach
        // them.
        TCAgent.setReportUncaughtExceptions(false);
        Countly.sharedInstance().halt();
    }

    /**
     * Sets user ID for current user.
     *
     * @param userId custom user ID, provided by you
     */
    public static void setUserId(String userId) {
        UserData.userId = userId;
    }

    /**
     * Get local device id value.
     * @param context
     * @return
     */
    public static String getDeviceIdValue(Context context) {
        // Builds and initializes a new DeviceId on each call; nothing is cached.
        return createDeviceId(context).getId();
    }

    /**
     * Create and initialize the device id.
     * @param context
     * @return
     */
    public static DeviceId createDeviceId(Context context) {
        DeviceId deviceId;
        // Below API 23 the IMEI is read directly. At 23 and above that path is skipped and
        // OPEN_UDID is used.
        if (Build.VERSION.SDK_INT < 23) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;
            // Ids shorter than 12 characters count as missing. A 15-digit IMEI becomes "imei="
            // followed by those digits, and only the MD5 hash of that string is used as the id.
            if (telephonyManager != null && telephonyManager.getDeviceId() != null && telephonyManager.getDeviceId().length() >= 12) {
                imei = telephonyManager.getDeviceId();
            }
            if (imei == null) {
                deviceId = new DeviceId(DeviceId.Type.OPEN_UDID);
            } else {
                imei = "imei=" + imei;
                deviceId = new DeviceId(MD5Util.md5(imei));
            }
        } else {
            deviceId = new DeviceId(DeviceId.Type.OPEN_UDID);
        }
        deviceId.init(context, new CountlyStore(context), true);
        return deviceId;
    }

    public UncaughtExceptionCallback getUncaughtExceptionCallback() {
        return uncaughtExceptionCallback;
    }

    private UncaughtExceptionCallback uncaughtExceptionCallback = null;

    public interface UncaughtExceptionCallback {
        void onUncaughtException(Throwable throwable);
    }
}
