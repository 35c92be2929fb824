/*
 * Handles the reply to a certification submit for CertifyMainPresenter. On success it saves
 * businessName and the view's chosen business type through ShopUtils, shows a success toast and
 * finishes the view's activity. On error ToastSubscriber reports it and refreshing stops.
 */
package com.youzan.canyin.business.team.presenter;

import android.app.Activity;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;

class CertifyMainPresenter$28 extends ToastSubscriber {
  String businessName;
  CertifyMainPresenter presenter;

  @Override
  public void onNext(Object baseResponse) {
    onSubmitSuccess((BaseResponse) baseResponse);
  }

  /**
   * After a successful submit the code and name are saved locally, then the activity closes.
   */
  public void onSubmitSuccess(BaseResponse baseResponse) {
    // businessName goes to the code setting, and the view's display text goes to the name setting.
    ShopUtils.setBusinessCode(this.businessName);
    ShopUtils.setBusinessName(this.presenter.view.getBusinessType());
    ToastUtil.showToastWithResId(this.presenter.view.getViewContext(), R.string.team_certify_submit_success_toast);
    ((Activity) this.presenter.view.getViewContext()).finish();
  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);
    this.presenter.view.hideRefreshing();
  }

  protected CertifyMainPresenter$28() {
    super(null);
  }
}
