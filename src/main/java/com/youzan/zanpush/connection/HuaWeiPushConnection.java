/*
 * Registers the device with the Huawei push service through one shared instance and exposes the
 * result as an Rx stream of registration ids of the form huawei_<token>. observeRegistration
 * chains connect, which builds and connects the HuaweiApiClient, with fetchToken, which asks the
 * connected client for a token. When no token comes back, the stream parks its subscriber in a
 * shared field. Outside callers then finish that pending stream: onTokenReceived with
 * notifyTokenReady delivers a token, while onResolutionResult and the 60-second timeout report
 * failure through notifyError. A user-resolvable connection error is kept in errorCode so that
 * resolveIfNeeded can launch the Huawei resolution screen, whose result must be passed back to
 * onResolutionResult.
 */
package com.youzan.zanpush.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.entity.push.TokenResp;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushException;
import com.huawei.hms.support.api.push.TokenResult;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.R;
import com.youzan.zanpush.logger.PushLogger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HuaWeiPushConnection extends PushConnection {

    /**
     * Built anew on each connect subscription and shared by token fetching, reconnection after
     * resolution and unregistering.
     */
    HuaweiApiClient client = null;
    /**
     * Last token stored by setToken; once set it is never null, because null is stored as an empty
     * string.
     */
    String token = null;
    /**
     * Code of the last user-resolvable connection failure, read by resolveIfNeeded and
     * startResolution; it stays 0 until such a failure occurs.
     */
    int errorCode = 0;
    /**
     * Set by startResolution and not cleared in this class, so any later connection failure ends
     * the stream with an error instead of offering resolution again.
     */
    boolean resolving = false;
    /**
     * Registration stream still waiting for its token; notifyTokenReady, notifyError and the
     * timeout act on it.
     */
    Subscriber subscriber = null; //订阅者
    /**
     * Cleared when a stream starts waiting and set when a token arrives; the timeout reports an
     * error only while it is false.
     */
    boolean tokenReceived = false;

    @Override
    public Observable<String> observeRegistration(final Context context) {
        return connect(context)
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean resolvable) {
                        return fetchToken(resolvable);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String token) {
                        // Example: token "abc" is stored and the stream emits "huawei_abc" at
                        // once.
                        if (!TextUtils.isEmpty(token)) {
                            tokenReceived = true;
                            setToken(token);
                            return Observable.just(getRegistrationId(context));
                        }
                        // token not available yet: keep the subscriber until it arrives
                        return Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                // Nothing is emitted here; the stored subscriber is finished later
                                // from outside or by the timeout.
                                HuaWeiPushConnection.this.subscriber = subscriber;
                                tokenReceived = false;
                            }
                        });
                    }
                });
    }

    @Override
    public void unregister(final Context context) {
        doUnregister(context);
    }

    /**
     * 单例
     */

    private static class PushConnectionInstanceHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call, so every caller shares one connection and its state.
         */
        public static HuaWeiPushConnection instance = new HuaWeiPushConnection();
    }

    public static HuaWeiPushConnection getInstance() {
        return PushConnectionInstanceHolder.instance;
    }

    private Observable<Boolean> connect(final Context context) {
        LogUtil.info("huawei init");
        PushLogger.appendLog("huawei init");
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber subscriber) {
                // Each subscription replaces any client already held in the field.
                client = new HuaweiApiClient.Builder(context)
                        .addApi(HuaweiPush.PUSH_API)
                        .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected() {
                                LogUtil.info("on connected, success");

                                // Emitting false signals that no resolution is needed; the timeout
                                // starts counting only once the client is connected.
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                                // Handler() binds to the Looper of the thread running this
                                // callback, so that thread must have one.
                                scheduleTimeout(60);
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                LogUtil.warn("connection suspended, i:" + i);
                            }
                        })
                        .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                                int errorCode = connectionResult.getErrorCode();
                                HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
                                LogUtil.warn("connection failed, connectionResult.errorCode:" + errorCode +
                                        ", resolvable:" + huaweiApiAvailability.isUserResolvableError(errorCode));
                                // Only a resolvable failure before any resolution attempt stores
                                // the code and emits true; every other failure ends the stream
                                // with an error.
                                if (huaweiApiAvailability.isUserResolvableError(errorCode) && !resolving) {
                                    HuaWeiPushConnection.this.errorCode = errorCode;
                                    // onNext without onCompleted keeps this subscriber open, so a
                                    // successful reconnect after resolution can emit false through
                                    // the same chain.
                                    subscriber.onNext(true);
                                } else {
                                    subscriber.onError(new Exception("onConnectionFailed, errorCode:" + errorCode));
                                }
                            }
                        })
                        .build();
                HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, true);
                client.connect();
            }
        });
    }

    /**
     * Handles the activity result of the screen launched by startResolution. Only RESULT_OK with
     * an extra value of 0 reconnects the existing client, which fires onConnected and resumes the
     * token request; every other outcome fails the pending registration through notifyError.
     */
    public void onResolutionResult(Activity activity, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            int resultValue = data.getIntExtra("intent.extra.RESULT", 0);
            if (resultValue == 0) {
                LogUtil.info("错误成功解决");
                // Avoids a second connect while the client is already connecting or connected.
                if (!client.isConnecting() && !client.isConnected()) {
                    client.connect();
                }
            } else if (resultValue == 13) {
                //解决错误过程被用户取消
                LogUtil.info("解决错误过程被用户取消");
                notifyError("user calcel resolve");
            } else if (resultValue == 8) {
                //发生内部错误，重试可以解决
                LogUtil.info("发生内部错误，重试可以解决");
                notifyError("huawei error");
            } else {
                //未知返回码
                LogUtil.info("未知返回码");
                notifyError("huawei error");
            }
        } else {
            LogUtil.info("调用解决方案发生错误");
            notifyError("huawei error");
        }
    }

    /**
     * Example: 60 seconds becomes a 60000 ms delay; if no token has arrived by then, the waiting
     * stream receives an error.
     */
    private void scheduleTimeout(int seconds) {
        int mSeconds = seconds * 1000;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tokenReceived) {
                    return;
                }
                LogUtil.info("hwpush register timeout");
                PushLogger.appendLog("huaweipush timeout");
                notifyError("hwpush init timeout");
            }
        }, mSeconds);
    }

    /**
     * Marks the token as received, which disarms the timeout, and stores it; nothing is emitted
     * until notifyTokenReady is called.
     */
    public HuaWeiPushConnection onTokenReceived(String token) {
        tokenReceived = true;
        return setToken(token);
    }

    /**
     * Does nothing when no stream is waiting; otherwise fails it once and drops the reference, so
     * repeated errors or timeouts are delivered only once.
     */
    private void notifyError(String error) {
        if (subscriber != null) {
            PushLogger.appendLog("huaweipush register fail");
            subscriber.onError(new Exception(error));
            subscriber = null;
        }
    }

    /**
     * Returns true when a resolution was started or its confirmation dialog shown. Returns false
     * when the stored errorCode is not user-resolvable or a resolution has already started. An
     * earlier resolvable connection failure must have set errorCode.
     */
    public boolean resolveIfNeeded(final Activity activity, final int requestCode) {
        HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
        if (huaweiApiAvailability.isUserResolvableError(errorCode) && !resolving) {
            if (1 == errorCode) { // service missing
                // The dialog cannot be cancelled, so resolution starts only when the user presses
                // OK.
                new AlertDialog.Builder(activity).setCancelable(false)
                        .setTitle(R.string.hwpush_service_missing_title)
                        .setMessage(R.string.hwpush_service_missing_message)
                        .setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startResolution(activity, requestCode);
                            }
                        }).show();
            } else {
                startResolution(activity, requestCode);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets resolving before launching, so the failure listener and resolveIfNeeded stop offering
     * resolution; the result returns to the activity under requestCode and must be forwarded to
     * onResolutionResult.
     */
    final void startResolution(final Activity activity, final int requestCode) {
        resolving = true;
        HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
        huaweiApiAvailability.resolveError(activity, errorCode, requestCode);
    }

    private void doUnregister(final Context context) {
        LogUtil.info("huawei unregister");
        PushLogger.appendLog("huawei unregister");
        // Runs on the io scheduler because deleteToken and disconnect are called directly here;
        // failures, including a client that was never built, are only logged.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                if (client != null) {
                    try {
                        // An empty token means none was obtained, so only the disconnect is
                        // needed.
                        if (!TextUtils.isEmpty(token)) {
                            HuaweiPush.HuaweiPushApi.deleteToken(client, token);
                        }
                        client.disconnect();
                        subscriber.onNext(null);
                    } catch (PushException e) {
                        subscriber.onError(new Exception("deleteToken exception", e));
                    }
                } else {
                    subscriber.onError(new Exception("mClient is null"));
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("uninit got exception", e);
            }

            @Override
            public void onNext(Void aVoid) {
                handleResult(aVoid);
            }

            public void handleResult(Void aVoid) {

            }
        });
    }

    private Observable<String> fetchToken(final boolean resolvable) {
        // When resolvable is true this returns a null token without touching the client, which is
        // not connected in that case.
        return resolvable ? Observable.just((String) null) : Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Covers a client that was never built or is not connected.
                if (client == null || !client.isConnected()) {
                    subscriber.onError(new Exception("mClient is null or not connected"));
                    return;
                }
                HuaweiPush.HuaweiPushApi.getToken(client).setResultCallback(new ResultCallback<TokenResult>() {
                    @Override
                    public void onResult(TokenResult result) {
                        if (result == null) {
                            subscriber.onError(new Exception("tokenResult is null"));
                            return;
                        }
                        TokenResp tokenResp = result.getTokenRes();
                        // A missing response or a retCode other than 0 ends the stream with an
                        // error rather than emitting an empty token.
                        if (tokenResp != null && tokenResp.getRetCode() == 0) {
                            subscriber.onNext(tokenResp.getToken());
                        } else {
                            subscriber.onError(new Exception("tokenResp is null or retCode is not 0"));
                        }
                    }
                });
            }
        });
    }

    public void notifyTokenReady(Context context) {
        // Emits the current registration id to the waiting stream under the class lock; the
        // subscriber field is left set, so a later notifyError can still reach the same stream.
        synchronized (HuaWeiPushConnection.class) {
            if (subscriber != null) {
                subscriber.onNext(getRegistrationId(context));
            }
        }
    }

    public HuaWeiPushConnection setToken(String token) {
        // Normalizing null to "" lets getRegistrationId treat both as no token.
        this.token = token == null ? "" : token;
        return this;
    }

    @Override
    public synchronized String getRegistrationId(Context context) {
        // Example: token "abc" gives "huawei_abc"; an empty token gives "" rather than a bare
        // prefix.
        return !TextUtils.isEmpty(token) ? (getPrefix() + token + getSuffix()) : "";
    }

    public String getPrefix() {
        return "huawei_";
    }

    public String getSuffix() {
        return ""; //with huawei, suffix is always empty
    }

}
