/*
 * Registers and removes this device's push token with the account backend, through callback
 * methods and through Observable wrappers around them. Registration takes one of two routes,
 * depending on whether an access token is stored: a plain call with client_id plus the caller's
 * parameters, or a gateway call with signed parameters. Each request passes through
 * RemoteTransformer, then CallbackTransformer for the start and complete hooks, and is then
 * reduced to its inner BooleanItem. The subscriber then reports success, or an error converted by
 * ErrorUtil, together with the route used. Deletion can also run a logout callback once the server
 * confirms the removal.
 */
package com.youzan.benedict.push;

import android.content.Context;

import com.youzan.benedict.logout.OnLogoutCallback;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.medium.http.rx.CallbackTransformer;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.benedict.model.BooleanResponse;
import com.youzan.benedict.push.remote.PushTokenService;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.benedict.util.BenedictAccountUtil;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BenedictAccountPushToken {

    /**
     * The observable is cold, so each subscription sends a new request. It emits the server's
     * success flag once and completes, or it fails with the converted error; the route taken is
     * not passed on.
     */
    public static Observable<Boolean> setPushToken(final Context context, final String deviceToken, final String type, final String version) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Checked only once, before the request is started.
                if (!subscriber.isUnsubscribed()) {
                    // The three caller values go under device_token, type and version; the chosen
                    // route then adds client_id.
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("device_token", deviceToken);
                    params.put("type", type);
                    params.put("version", version);
                    requestPushToken(context, params, new OnSetPushTokenRequestCallback<BooleanItem>() {
                        @Override
                        public void onStart() {
                            subscriber.onStart();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSuccess(BooleanItem data, PushTokenSetType type) {
                            // The item's success flag becomes the single emitted value, and the
                            // stream completes right after it.
                            subscriber.onNext(data.success);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(ErrorResponseException e, PushTokenSetType type) {
                            subscriber.onError(e);
                        }
                    });
                }
            }
        });
    }

    // Uses the access token when one is available, otherwise a signed request
    public static void requestPushToken(final Context context, Map<String, String> params, final OnSetPushTokenRequestCallback<BooleanItem> callback) {
        // Checked on every call, so a sign-in that happens between two calls moves later requests
        // onto the access-token route.
        if (BenedictAccountPref.hasAccessToken(context)) {
            requestPushTokenWithAccessToken(context, params, callback);
        } else {
            requestPushTokenWithSign(context, params, callback);
        }
    }

    private static void requestPushTokenWithAccessToken(final Context context, Map<String, String> params, final OnSetPushTokenRequestCallback<BooleanItem> callback) {
        final Map<String, String> args = new HashMap<String, String>();
        args.put("client_id", BenedictAccountPref.getClientId(context));
        // putAll runs after client_id is set, so a client_id inside params replaces the stored
        // one.
        args.putAll(params);

        // The chain subscribes at once, and nothing here keeps the Subscription. The map below
        // expects RemoteTransformer's output to be a BooleanResponse.
        CarmenServiceFactory.createService(PushTokenService.class)
                .setPushToken(args)
                .compose(new RemoteTransformer(context))
                .compose(new CallbackTransformer(callback))
                .map(new Func1<BooleanResponse, BooleanItem>() {
                    @Override
                    public BooleanItem call(BooleanResponse booleanResponse) {
                        // Keeps only the inner item and drops the base response fields around it.
                        return booleanResponse.response;
                    }
                })
                .subscribe(new BaseSubscriber(context) {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((BooleanItem) o);
                    }

                    public void handleSuccess(BooleanItem response) {
                        callback.onSuccess(response, PushTokenSetType.ACCESS_TOKEN);
                    }

                    @Override
                    public void handleError(com.youzan.mobile.remote.response.ErrorResponseException e) {
                        callback.onError(ErrorUtil.convert(e), PushTokenSetType.ACCESS_TOKEN);
                    }
                });
    }


    /**
     * Works like the access-token route, but uses the gateway service. The arguments pass through
     * buildSignedParams with the set endpoint's gateway path before they are sent, and results are
     * tagged SIGN.
     */
    private static void requestPushTokenWithSign(final Context context, Map<String, String> params, final OnSetPushTokenRequestCallback<BooleanItem> callback) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("client_id", BenedictAccountPref.getClientId(context));
        args.putAll(params);

        CarmenServiceFactory.createGatewayService(PushTokenService.class)
                .setPushTokenV2(BenedictAccountUtil.buildSignedParams(context, "/gw/entry/kdtpartner.app.active/1.0.0/set", args))
                .compose(new RemoteTransformer(context))
                .compose(new CallbackTransformer(callback))
                .map(new Func1<BooleanResponse, BooleanItem>() {
                    @Override
                    public BooleanItem call(BooleanResponse booleanResponse) {
                        return booleanResponse.response;
                    }
                })
                .subscribe(new BaseSubscriber(context) {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((BooleanItem) o);
                    }

                    public void handleSuccess(BooleanItem response) {
                        callback.onSuccess(response, PushTokenSetType.SIGN);
                    }

                    @Override
                    public void handleError(com.youzan.mobile.remote.response.ErrorResponseException e) {
                        callback.onError(ErrorUtil.convert(e), PushTokenSetType.SIGN);
                    }
                });
    }

    /**
     * Observable form of deletePushToken: it emits the success flag and completes, or fails with
     * the converted error, and no logout callback runs.
     */
    public static Observable<Boolean> deletePushTokenObservable(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    deletePushToken(context, new OnRequestItemCallback<BooleanItem>() {
                        @Override
                        public void onSuccess(BooleanItem data) {
                            subscriber.onNext(data.success);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(ErrorResponseException e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onStart() {
                            subscriber.onStart();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Deletion without logout; it passes a null logout callback.
     */
    public static void deletePushToken(Context context, OnRequestItemCallback<BooleanItem> callback) {
        deletePushTokenAndLogout(context, callback, null);
    }

    /**
     * Sends no parameters, because the delete endpoint posts no body. A non-null logoutCallback
     * runs only after a successful response and never on failure.
     */
    public static void deletePushTokenAndLogout(Context context, final OnRequestItemCallback<BooleanItem> callback, final OnLogoutCallback logoutCallback) {
        CarmenServiceFactory.createService(PushTokenService.class)
                .deletePushToken()
                .compose(new RemoteTransformer(context))
                .compose(new CallbackTransformer(callback))
                .map(new Func1<BooleanResponse, BooleanItem>() {
                    @Override
                    public BooleanItem call(BooleanResponse booleanResponse) {
                        return booleanResponse.response;
                    }
                })
                .subscribe(new BaseSubscriber(context) {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((BooleanItem) o);
                    }

                    public void handleSuccess(BooleanItem response) {
                        // The logout hook runs first, then the success callback.
                        if (logoutCallback != null) {
                            logoutCallback.onLogout();
                        }
                        callback.onSuccess(response);
                    }

                    @Override
                    public void handleError(com.youzan.mobile.remote.response.ErrorResponseException e) {
                        callback.onError(ErrorUtil.convert(e));
                    }
                });
    }
}
