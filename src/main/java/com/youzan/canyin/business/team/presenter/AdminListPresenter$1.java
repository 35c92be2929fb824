/*
 * A ToastSubscriber that ties one request to the presenter's view: it shows progress on start, and
 * hides it on completion or after the superclass handles an error. Each result shows the stored
 * entity, whatever the response holds.
 */
package com.youzan.canyin.business.team.presenter;

import com.youzan.canyin.business.team.entity.AdminListEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.response.BaseResponse;

class AdminListPresenter$1 extends ToastSubscriber {

    AdminListPresenter presenter;
    AdminListEntity entity;

    @Override
    public void onNext(Object result) {
        handleAdded((BaseResponse) result);
    }

    public void handleAdded(BaseResponse resut) {
        presenter.view.showAdmin(entity);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        presenter.view.hideProgress();
    }

    @Override public void onCompleted() {
        presenter.view.hideProgress();
    }

    @Override public void onStart() {
        presenter.view.showProgress();
    }

    protected AdminListPresenter$1() {
        super(null);
    }
}
