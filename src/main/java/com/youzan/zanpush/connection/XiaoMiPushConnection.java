/*
 * Registers the device with Xiaomi push through one shared instance and exposes the registration
 * id, formatted as xiaomi_<regId> plus an optional suffix, as an Rx stream. Each subscription
 * initializes the SDK with the app id and key read from manifest meta-data. It then emits at once
 * if an id is already cached or known to the SDK, and otherwise parks its subscriber. Outside
 * callers finish the wait with onTokenReceived followed by notifyTokenReady, or with notifyError.
 * A 60-second timeout fails the wait if onTokenReceived never ran.
 */
package com.youzan.zanpush.connection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.PlatformUtil;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.logger.PushLogger;

import rx.Observable;
import rx.Subscriber;

public class XiaoMiPushConnection extends PushConnection {

    /**
     * Cached registration id; after setToken runs, "" stands for no id.
     */
    private String regId = null;
    /**
     * Stream waiting for its id; cleared after one delivery or error.
     */
    Subscriber subscriber = null;
    boolean tokenReceived = false;

    /**
     * 单例
     */
    private static class PushConnectionInstanceHolder {
        public static XiaoMiPushConnection instance = new XiaoMiPushConnection();
    }

    public static XiaoMiPushConnection getInstance() {
        return PushConnectionInstanceHolder.instance;
    }

    @Override
    public Observable<String> observeRegistration(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                initMiPush(context);
                String regId = getRegistrationId(context);
                if (!TextUtils.isEmpty(regId)) {
                    subscriber.onNext(regId);
                } else {
                    // Kept for notifyTokenReady or notifyError; when an id was emitted at once,
                    // this field is left unchanged.
                    XiaoMiPushConnection.this.subscriber = subscriber;
                }
            }
        });
    }

    @Override
    public void unregister(final Context context) {
        doUnregister(context);
    }

    /**
     * The timeout is armed only after registerPush succeeds; if the package lookup fails, the
     * error is logged and a waiting stream gets no timeout.
     */
    final void initMiPush(Context context) {
        LogUtil.info("xiaomi init");
        PushLogger.appendLog("xiaomi init");
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appId = appInfo.metaData.getString("com.xiaomi.mipush.client.appid");
            String appKey = appInfo.metaData.getString("com.xiaomi.mipush.client.appkey");
            MiPushClient.registerPush(context, appId, appKey);
            // Routes the SDK's log output into LogUtil.
            Logger.setLogger(context, new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                    LogUtil.info("MiPush setTag, s:" + tag);
                }

                @Override
                public void log(String content) {
                    LogUtil.info("MiPush log, s:" + content);
                }

                @Override
                public void log(String content, Throwable t) {
                    LogUtil.info("MiPush log throwable, s:" + content + ", throwable:" + t);
                }
            });
            scheduleTimeout(60);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("init xiao push exception", e);
        }
    }

    private void scheduleTimeout(int seconds) {
        int mSeconds = seconds * 1000;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only onTokenReceived sets this flag, so an id found through getRegistrationId
                // alone does not disarm the timeout; notifyError then does nothing if no stream is
                // waiting.
                if (tokenReceived) {
                    return;
                }
                LogUtil.info("xiaomi register timeout");
                PushLogger.appendLog("xiaomi register timeout");
                notifyError("mipush init timeout");
            }
        }, mSeconds);
    }

    public XiaoMiPushConnection onTokenReceived(String token) {
        tokenReceived = true;
        return setToken(token);
    }

    private void doUnregister(final Context context) {
        LogUtil.info("xiaomi unregister");
        PushLogger.appendLog("xiaomi unregister");
        MiPushClient.unregisterPush(context);
    }

    public XiaoMiPushConnection setToken(String token) {
        this.regId = token == null ? "" : token;
        return this;
    }

    public void notifyTokenReady(Context context) {
        // Delivers once under the class lock and clears the subscriber, so a second call or a
        // later timeout does nothing.
        synchronized (XiaoMiPushConnection.class) {
            if (subscriber != null) {
                subscriber.onNext(getRegistrationId(context));
                subscriber = null;
            }
        }
    }

    public void notifyError(String error) {
        if (subscriber != null) {
            subscriber.onError(new Exception(error));
            subscriber = null;
        }
    }

    private String fetchRegId(Context context) {
        // Queries MiPushClient only while the cache is empty; a null answer is stored as "", so
        // the next call queries again.
        if (TextUtils.isEmpty(regId)) {
            setToken(MiPushClient.getRegId(context));
        }
        return regId;
    }

    @Override
    public String getRegistrationId(Context context) {
        String regId = fetchRegId(context);
        // Example: regId "r1" gives "xiaomi_r1" or "xiaomi_r1_notification", depending on
        // getSuffix; an empty id gives "".
        return !TextUtils.isEmpty(regId) ? (getPrefix() + regId + getSuffix()) : "";
    }

    public String getPrefix() {
        return "xiaomi_";
    }


    public String getSuffix() {
        // The suffix is added only on MIUI when PushSDKManager reports notification mode as
        // enabled.
        return PlatformUtil.isMiui() && PushSDKManager.isNotificationWayEnabled() ? "_notification" : "";
    }

}
