/*
 * Termination hook of the save request; it hides the loading indicator.
 */
package com.youzan.canyin.business.waimai.prsenter;

import rx.functions.Action0;

class NewSettingPresenter$8 implements Action0 {
    NewSettingPresenter presenter;

    @Override
    public void call() {
        presenter.view.hideLoading();
    }
}
