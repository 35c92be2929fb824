/*
 * Connects the app to the Getui push SDK and exposes its client id as an RxJava Observable on one
 * shared instance. Subscribing runs register, which initializes the SDK with its message service,
 * registers the intent service, turns push on and arms a 60-second timeout. It then emits the id
 * at once if one is available. Otherwise the subscriber waits in a field until emitPushId delivers
 * the id or failRegister ends the stream with an error. Calling setPushId with any non-null value
 * sets registered, which stops the timeout from failing.
 */
package com.youzan.zanpush.connection;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.logger.PushLogger;
import com.youzan.zanpush.service.GetuiPushMessageService;
import com.youzan.zanpush.service.GetuiPushMsgIntentService;

import rx.Observable;
import rx.Subscriber;

public class GetuiPushConnection extends PushConnection {


    public static GetuiPushConnection getInstance() {
        return GetuiPushConnection.PushConnectionInstanceHolder.instance;
    }


    private String pushId = null;

    /**
     * Raw type holding the subscriber still waiting for a client id; failRegister clears it.
     */
    Subscriber subscriber = null;

    boolean registered = false;

    @Override
    public Observable<String> observeRegistration(final Context context) {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // register initializes the SDK and arms the timeout on every subscription, even
                // when an id is already cached.
                register(context);
                String pushId = getRegistrationId(context);
                if (!TextUtils.isEmpty(pushId)) {
                    subscriber.onNext(pushId);
                    subscriber.onCompleted();
                    registered = true;
                } else {
                    GetuiPushConnection.this.subscriber = subscriber;
                    registered = false;
                }
            }
        });
    }

    final void register(Context context) {
        LogUtil.print("getui init");
        PushLogger.appendLog("getui init");

        com.igexin.sdk.PushManager.getInstance().initialize(context, GetuiPushMessageService.class);

        // 注册联动自定义的 IntentService
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, GetuiPushMsgIntentService.class);
        // 调用turnOnPush函数，打开SDK消息推送开关
        com.igexin.sdk.PushManager.getInstance().turnOnPush(context);

        // After 60000 ms the timeout checks registered and fails the pending subscriber if it is
        // still false.
        scheduleTimeout(60);
    }

    /**
     * turnOffPush stops message delivery before stopService stops the SDK service.
     */
    private void turnOff(Context context) {
        LogUtil.print("getui unregister");
        PushLogger.appendLog("getui unregister");
        com.igexin.sdk.PushManager.getInstance().turnOffPush(context);
        com.igexin.sdk.PushManager.getInstance().stopService(context);
    }

    @Override
    public void unregister(Context context) {
        LogUtil.print("getui unregister");
        turnOff(context);
    }

    /**
     * Any non-null argument, including an empty string, sets registered; a null argument is stored
     * as an empty string and leaves the flag unchanged.
     */
    public GetuiPushConnection setPushId(String pushId) {
        if (pushId == null) {
            pushId = "";
        } else {
            this.registered = true;
        }
        this.pushId = pushId;
        return this;
    }

    private void scheduleTimeout(final int seconds) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!registered) {
                    LogUtil.print("getui push register timeout");
                    PushLogger.appendLog("getui push register timeout");
                    failRegister("getui push init timeout");
                }
            }
        }, seconds * 1000);
    }

    public void emitPushId(Context context) {

        // The class lock serialises emissions; only onNext is sent, so the subscriber stays
        // stored.
        synchronized (GetuiPushConnection.class) {

            if (subscriber != null) {
                subscriber.onNext(getRegistrationId(context));
            }
        }
    }

    public void failRegister(String reason) {
        // Only the first failure reaches the subscriber; clearing it turns later calls into
        // no-ops.
        if (subscriber != null) {
            PushLogger.appendLog("getui register fail :" + reason);

            subscriber.onError(new Exception(reason));
            subscriber = null;
        }
    }

    @Override
    public String getRegistrationId(Context context) {
        String deviceToken = ensurePushId(context);
        // For example, client id "xyz" gives "getui_xyz", because the suffix here is always empty.
        return !TextUtils.isEmpty(deviceToken) ? getPrefix() + deviceToken + getSuffix() : "";
    }

    public String getPrefix() {
        return "getui_";
    }


    public String getSuffix() {
        return "";
    }


    /**
     * Queries getClientid only while the cached id is empty, and caches the result through
     * setPushId.
     */
    public String ensurePushId(Context context) {
        if (TextUtils.isEmpty(pushId)) {
            setPushId(PushManager.getInstance().getClientid(context));
        }
        return this.pushId;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and that creation is
     * thread-safe under JVM class initialisation.
     */
    private static class PushConnectionInstanceHolder {

        public static GetuiPushConnection instance = new GetuiPushConnection();
    }

}
