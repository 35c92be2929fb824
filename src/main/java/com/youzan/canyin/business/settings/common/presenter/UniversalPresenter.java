package com.youzan.canyin.business.settings.common.presenter;

import com.youzan.canyin.business.settings.common.contract.UniversalContract;
import com.youzan.canyin.business.settings.common.remote.UniversalService;
import com.youzan.canyin.business.settings.entity.UniversalSettingEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.entity.SuccessEntity;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.Subscriber;

/**
 * Loads and saves the "show sales volume" setting; the view hears each result, and after a failed
 * save the value it showed before.
 */
public class UniversalPresenter implements UniversalContract.Presenter {

    private final UniversalContract.View view;
    private final UniversalService service;
    private boolean checked;

    public UniversalPresenter(UniversalContract.View view) {
        this.view = view;
        service = CanyinCarmenServiceFactory.createService(UniversalService.class);
        view.setPresenter(this);
    }

    @Override
    public void loadSetting() {
        service.getSetting()
                .compose(new RemoteTransformerWrapper<RemoteResponse<UniversalSettingEntity>>(view.getViewContext()))
                .subscribe(new Subscriber<RemoteResponse<UniversalSettingEntity>>() {
                    @Override
                    public void onNext(RemoteResponse<UniversalSettingEntity> response) {
                        checked = response.response != null && response.response.showSalesVolume == 1;
                        view.showResult(null, checked);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showResult(e, checked);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void saveSetting(final boolean checked) {
        service.saveSetting(checked ? 1 : 0)
                .compose(new RemoteTransformerWrapper<RemoteResponse<SuccessEntity>>(view.getViewContext()))
                .subscribe(new Subscriber<RemoteResponse<SuccessEntity>>() {
                    @Override
                    public void onNext(RemoteResponse<SuccessEntity> response) {
                        UniversalPresenter.this.checked = checked;
                        view.showResult(null, checked);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showResult(e, UniversalPresenter.this.checked);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
