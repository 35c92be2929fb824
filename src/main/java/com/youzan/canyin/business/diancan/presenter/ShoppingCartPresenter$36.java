/*
 * Subscriber that reads the reservation settings into the presenter. The server's prePay code 1
 * sets the flag and 0 clears it. The resulting flag decides whether the footer's submit button is
 * enabled. The footer call at the end runs for every delivered value, null included.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.remote.response.ReserverReponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;

class ShoppingCartPresenter$36 extends ToastSubscriber {

    ShoppingCartPresenter presenter;

    protected ShoppingCartPresenter$36() {
        super(null);
    }

    @Override
    public void onNext(Object obj) {
        onReserveLoaded((ReserverReponse)obj);
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        presenter.footerView.showLoading();
    }

    public void onReserveLoaded(ReserverReponse reserverreponse) {
        if(reserverreponse != null) {
            // Any other code keeps the previous flag: if prePay was true and the server sends 2,
            // submit stays enabled.
            if(reserverreponse.prePay == 1)
                presenter.prePay = true;
            else
            if(reserverreponse.prePay == 0)
                presenter.prePay = false;
            presenter.footerView.setSubmitEnabled(presenter.prePay);
        }
        presenter.footerView.showLoading();
    }
}
