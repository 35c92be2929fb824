/*
 * Subscribe hook of the save request; it shows the loading indicator.
 */
package com.youzan.canyin.business.waimai.prsenter;

import rx.functions.Action0;

class NewSettingPresenter$9 implements Action0 {
    NewSettingPresenter presenter;

    @Override
    public void call() {
        presenter.view.showLoading();
    }
}
