/*
 * Registers the app with the Flyme push SDK and exposes the registration id as an RxJava
 * Observable on one shared instance. Subscribing runs register, which asks the SDK for a push id.
 * Only when there is none does it read the app id and key from the manifest meta-data, call the
 * SDK to register and start a 60-second timeout. If an id is already known, it is emitted at once
 * and the stream completes. Otherwise the subscriber is stored, so emitPushId can deliver the id
 * later or failRegister can end the stream with an error. The registered flag, set on immediate
 * success or by onPushId, decides whether the timeout calls failRegister.
 */
package com.youzan.zanpush.connection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.PlatformUtil;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.logger.PushLogger;

import rx.Observable;
import rx.Subscriber;

public class FlymePushConnection extends PushConnection {

    /**
     * Raw SDK token without prefix or suffix; it starts as null, and setPushId stores a null as an
     * empty string.
     */
    private String pushId = null;

    /**
     * Subscriber still waiting for an id that arrives after subscription; failRegister clears it.
     */
    Subscriber<? super String> subscriber = null;

    boolean registered = false;

    @Override
    public Observable<String> observeRegistration(final Context context) {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // register runs before the id is read, so an SDK that already holds a push id can
                // answer in the same call.
                register(context);
                String pushId = getRegistrationId(context);
                if (!TextUtils.isEmpty(pushId)) {
                    subscriber.onNext(pushId);
                    subscriber.onCompleted();
                    registered = true;
                } else {
                    // No id yet, so this subscriber is kept for emitPushId or failRegister and the
                    // stream stays open.
                    FlymePushConnection.this.subscriber = subscriber;
                    registered = false;
                }
            }
        });
    }

    final void register(Context context) {
        PushLogger.appendLog("flyme register");
        try {
            String pushId = PushManager.getPushId(context);
            if (TextUtils.isEmpty(pushId)) {
                // Without GET_META_DATA the returned metaData bundle would be null.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String appId = applicationInfo.metaData.getString("com.flyme.push.appid");
                String appKey = applicationInfo.metaData.getString("com.flyme.push.appkey");

                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    failRegister("flyme fail, appid or app key null");
                }

                PushManager.register(context, appId, appKey);
                // If registered is still false after 60 seconds, the stored subscriber receives an
                // error.
                scheduleTimeout(60);

            } else {

                LogUtil.log("getPushId has value, no need to register");
            }
        } catch (PackageManager.NameNotFoundException ex) {
            LogUtil.logException("init flyme push exception", ex);
            failRegister("flyme fail");
        }
    }

    @Override
    public void unregister(Context context) {
        PushLogger.appendLog("flyme unregister");
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appId = applicationInfo.metaData.getString("com.flyme.push.appid");
            String appKey = applicationInfo.metaData.getString("com.flyme.push.appkey");
            PushManager.unRegister(context, appId, appKey);
        } catch (PackageManager.NameNotFoundException ex) {
            LogUtil.logException("flyme push close exception", ex);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one; 60 seconds becomes a 60000 ms delay.
     */
    private void scheduleTimeout(final int seconds) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!registered) {
                    LogUtil.print("flyme push register timeout");
                    PushLogger.appendLog("flyme push register timeout");
                    failRegister("flyme push init timeout");
                }
            }
        }, seconds * 1000);
    }

    /**
     * Marks registration as done, so a pending timeout does nothing, and caches the id without
     * emitting it; emitPushId must follow to reach a waiting subscriber.
     */
    public FlymePushConnection onPushId(String pushId) {
        this.registered = true;
        return this.setPushId(pushId);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class PushConnectionInstanceHolder {

        static FlymePushConnection instance = new FlymePushConnection();
    }

    public static FlymePushConnection getInstance() {

        return PushConnectionInstanceHolder.instance;
    }


    public FlymePushConnection setPushId(String pushId) {
        // Null is stored as an empty string, so the TextUtils.isEmpty checks treat both the same
        // way.
        if (pushId == null) {
            pushId = "";
        }
        this.pushId = pushId;
        return this;
    }

    public void emitPushId(Context context) {
        synchronized (FlymePushConnection.class) {
            // Only onNext is called, with no onCompleted, so the subscriber stays stored and can
            // receive later ids.
            if (subscriber != null) {
                subscriber.onNext(getRegistrationId(context));
            }
        }
    }

    public void failRegister(String reason) {
        // Only the first failure reaches the subscriber; clearing it turns later calls and
        // timeouts into no-ops.
        if (subscriber != null) {
            PushLogger.appendLog("flyme register fail :" + reason);
            subscriber.onError(new Exception(reason));
            subscriber = null;
        }
    }


    private String ensurePushId(Context context) {
        // The SDK is queried only while the cache is empty; once a non-empty id is cached, it is
        // returned directly.
        if (TextUtils.isEmpty(pushId)) {
            setPushId(PushManager.getPushId(context));
        }
        return this.pushId;
    }

    @Override
    public String getRegistrationId(Context context) {
        String deviceToken = ensurePushId(context);
        // For example, token "abc" with notification delivery enabled gives
        // "flyme_abc_notification", and an empty token gives "".
        return !TextUtils.isEmpty(deviceToken) ? getPrefix() + deviceToken + getSuffix() : "";
    }

    public String getPrefix() {
        return "flyme_";
    }


    public String getSuffix() {
        // The suffix is added only when the platform supports notifications and the SDK setting
        // enables them.
        return PlatformUtil.isNotificationSupported() && PushSDKManager.isNotificationWayEnabled() ? "_notification" : "";
    }

}
