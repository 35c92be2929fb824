/*
 * Handles the response of NewSettingPresenter.finishSetting's save. On success it shows the saved
 * toast and finishes with the result; on failure it runs the default handling and hides loading.
 */
package com.youzan.canyin.business.waimai.prsenter;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;

class NewSettingPresenter$6 extends ToastSubscriber<BaseResponse> {
    /**
     * Set by finishSetting before subscription, because both callbacks dereference it.
     */
    NewSettingPresenter presenter;

    @Override
    public void onNext(BaseResponse baseResponse) {
        onSaveSuccess(baseResponse);
    }

    public void onSaveSuccess(BaseResponse baseResponse) {
        ToastUtil.showToast(R.string.save_ok);
        presenter.finishWithResult();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        presenter.view.hideLoading();
    }

    protected NewSettingPresenter$6() {
        super(null);
    }
}
