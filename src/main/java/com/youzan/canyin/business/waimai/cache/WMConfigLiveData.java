package com.youzan.canyin.business.waimai.cache;

import android.arch.lifecycle.MutableLiveData;

import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

/**
 * The shop's takeaway settings, kept once for every takeaway screen: the presenters read it
 * before asking the server, and each observer hears of a new value.
 */
public class WMConfigLiveData extends MutableLiveData<WmConfigEntity> {

    /**
     * There is one instance per process, so the value and its observers outlive any single screen.
     */
    private static WMConfigLiveData instance;

    /**
     * Synchronized so that two threads cannot create two instances, each with its own value and
     * observers.
     */
    public static synchronized WMConfigLiveData getInstance() {
        if (instance == null) {
            instance = new WMConfigLiveData();
        }
        return instance;
    }

    /**
     * Fetches the settings again (after a save) and hands them to the observers.
     */
    public void refresh() {
        // The request is tied to the application, not to a screen, because a refresh may outlive
        // the screen that asked for it.
        CanyinCarmenServiceFactory.createService(WmService.class)
                .getWaimaiConfig()
                .compose(new RemoteTransformerWrapper<RemoteResponse<WmConfigEntity>>(BaseApplication.instance()))
                .subscribe(new ToastSubscriber<RemoteResponse<WmConfigEntity>>(BaseApplication.instance()) {
                    @Override
                    public void onNext(RemoteResponse<WmConfigEntity> response) {
                        // A reply without settings keeps the old value, and observers are not
                        // told.
                        if (response != null && response.response != null) {
                            // LiveData allows setValue only on the main thread, so this depends on
                            // onNext arriving there.
                            setValue(response.response);
                        }
                    }
                });
    }
}
