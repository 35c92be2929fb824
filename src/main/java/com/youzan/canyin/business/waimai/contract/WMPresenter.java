/*
 * Base presenter for the takeout screens; it shares one cached configuration and saves changes to
 * the remote takeout service. It is its own LifecycleOwner: subclasses call observeConfig so
 * onConfigChanged runs when the shared WMConfigLiveData changes, and the host forwards create,
 * resume and destroy through the dispatch methods. loadConfig hands the caller the cached config
 * or fetches and caches it. requestWithJson posts a JSON save, wraps it in the view's progress
 * display and refreshes the cache on success.
 */
package com.youzan.canyin.business.waimai.contract;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.youzan.canyin.business.waimai.cache.WMConfigLiveData;
import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;

public abstract class WMPresenter implements LifecycleOwner, AbsPresenter {

    /**
     * Created lazily by getLifecycle, and the dispatch methods do nothing until then.
     * observeConfig makes LiveData ask for the lifecycle, so it should run before dispatchCreate
     * or those events are lost.
     */
    private LifecycleRegistry lifecycleRegistry;

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * LiveData only delivers while this owner is at least STARTED. onConfigChanged therefore first
     * runs after dispatchResume, with the current value if one is set, and dispatchDestroy removes
     * the observer.
     */
    protected void observeConfig() {
        WMConfigLiveData.getInstance().observe(this, new Observer<WmConfigEntity>() {
            @Override
            public void onChanged(@Nullable WmConfigEntity config) {
                onConfigChanged(config);

            }
        });
    }

    protected abstract void onConfigChanged(WmConfigEntity config);

    /**
     * Called inside request callbacks for progress and context, so it must return a live view for
     * as long as a save is in flight.
     */
    protected abstract WMView getView();

    public void dispatchCreate() {
        if (lifecycleRegistry != null)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void dispatchResume() {
        if (lifecycleRegistry != null)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public void dispatchDestroy() {
        if (lifecycleRegistry != null)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public Lifecycle getLifecycle() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    /**
     * Gives the subscriber one config: the cached value synchronously if present, otherwise the
     * network result. onCompleted is never forwarded on either path, and a null response or body
     * is filtered out, which leaves the subscriber with no callback at all.
     */
    protected void loadConfig(final Subscriber<WmConfigEntity> subscriber) {
        WmConfigEntity cacheConfig = WMConfigLiveData.getInstance().getValue();
        if (cacheConfig == null) {
            CarmenServiceFactory.createService(WmService.class)
                    .getWaimaiConfig()
                    .compose(new RemoteTransformerWrapper<RemoteResponse<WmConfigEntity>>(BaseApplication.instance()))
                    .filter(new Func1<RemoteResponse<WmConfigEntity>, Boolean>() {
                        @Override
                        public Boolean call(RemoteResponse<WmConfigEntity> remoteResponse) {
                            return remoteResponse != null && remoteResponse.response != null;
                        }
                    })
                    .map(new Func1<RemoteResponse<WmConfigEntity>, WmConfigEntity>() {
                        @Override
                        public WmConfigEntity call(RemoteResponse<WmConfigEntity> response) {
                            return response.response;
                        }
                    })
                    .subscribe(new ToastSubscriber<WmConfigEntity>(BaseApplication.instance()) {

                        @Override
                        public void onNext(WmConfigEntity config) {
                            dispatchConfig(config);
                        }

                        public void dispatchConfig(WmConfigEntity config) {
                            // The caller receives the config before setValue. setValue then
                            // notifies every presenter observing the shared LiveData through
                            // onConfigChanged.
                            subscriber.onNext(config);

                            WMConfigLiveData.getInstance().setValue(config);
                        }

                        // Both failure paths go to the caller's onError instead of the base
                        // subscriber's own handling.
                        @Override
                        public void onError(Throwable throwable) {
                            subscriber.onError(throwable);
                        }

                        @Override
                        public void handleError(ErrorResponseException ex) {
                            subscriber.onError(ex);
                        }
                    });
        } else {
            subscriber.onNext(cacheConfig);
        }
    }

    /**
     * Sends the JSON as a string to saveTakeawayConfig. A null jsonObject returns before any
     * request, so neither progress nor the subscriber is touched. A null subscriber is allowed: a
     * success then only refreshes the cache, and errors use the default handling.
     */
    protected void requestWithJson(JsonObject jsonObject, final Subscriber<? super BaseResponse> subscriber) {
        if (jsonObject == null) {
            return;
        }

        String params = jsonObject.toString();

        CarmenServiceFactory.createService(WmService.class)
                .saveTakeawayConfig(params)
                .compose(new RemoteTransformerWrapper<>(getView().getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Shown on subscribe and hidden again by doOnTerminate on either success
                        // or error.
                        getView().showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        getView().hideProgress();
                    }
                })
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse remoteResponse) {
                        return remoteResponse != null;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse remoteResponse) {
                        return remoteResponse;
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(getView().getViewContext()) {

                    @Override
                    public void onNext(BaseResponse response) {
                        dispatchResponse(response);
                    }

                    public void dispatchResponse(BaseResponse response) {
                        // The shared cache is asked to refresh before the caller sees the
                        // response.
                        WMPresenter.this.refreshConfigCache();

                        if (subscriber != null) {
                            subscriber.onNext(response);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Without a caller subscriber, the error falls back to ToastSubscriber's
                        // own handling.
                        if (subscriber != null) {
                            subscriber.onError(throwable);
                        } else {
                            super.onError(throwable);
                        }
                        getView().hideProgress();
                    }

                    @Override
                    public void handleError(ErrorResponseException ex) {
                        if (subscriber != null) {
                            subscriber.onError(ex);
                        } else {
                            super.handleError(ex);
                        }
                        getView().hideProgress();
                    }

                });

    }

    /**
     * Delegates to WMConfigLiveData.refresh. requestWithJson calls it for each save response that
     * reaches onNext.
     */
    public void refreshConfigCache() {
        WMConfigLiveData.getInstance().refresh();
    }
}
