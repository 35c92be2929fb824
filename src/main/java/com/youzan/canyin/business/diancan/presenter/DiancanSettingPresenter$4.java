/*
 * Subscriber for a Boolean result that drives a DiancanSettingPresenter's view. Success only hides
 * loading. On failure it shows the server's message as setting text when the error code is
 * 220900115, and otherwise defers to ToastSubscriber's handling. Every failure then hides loading
 * and calls loadPrePay to fetch the setting again.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.response.ErrorResponseException;

class DiancanSettingPresenter$4 extends ToastSubscriber<Boolean> {

  /**
   * Must be assigned before either callback runs, since both dereference it.
   */
  DiancanSettingPresenter presenter;

  protected DiancanSettingPresenter$4() {
    super(null);
  }

  /**
   * The Boolean value is ignored; success only ends the loading state.
   */
  @Override
  public void onNext(Boolean result) {
    presenter.view.hideLoading();
  }

  @Override
  public void onError(Throwable t) {
    if (t instanceof ErrorResponseException) {
      ErrorResponseException error = (ErrorResponseException) t;
      // Only this code takes the message path, and the base onError is skipped for it.
      if (error.code == 220900115) {
        presenter.view.showSettingText(t.getMessage());
      } else {
        super.onError(t);
      }
    } else {
      super.onError(t);
    }
    // Runs after either branch; loadPrePay shows loading again and re-fetches the value.
    presenter.view.hideLoading();
    presenter.loadPrePay();
  }
}
