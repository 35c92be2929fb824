/*
 * Stores a received certification status on the presenter and passes any non-null one to
 * onStatusLoaded; errors go through ToastSubscriber before the view's refreshing stops.
 */
package com.youzan.canyin.business.team.presenter;

import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;

class CertifyMainPresenter$2 extends ToastSubscriber {
  CertifyMainPresenter presenter;

  @Override
  public void onNext(Object certificationStatusInfo) {
    onStatusReceived((CertificationStatusInfo) certificationStatusInfo);
  }

  public void onStatusReceived(CertificationStatusInfo status) {
    // Written even when null, so a null result clears the presenter's earlier status.
    this.presenter.statusInfo = status;
    if (status != null) {
      this.presenter.onStatusLoaded(status);
    }
  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);
    // On failure the view stops refreshing so the form can be used again.
    this.presenter.view.hideRefreshing();
  }

  protected CertifyMainPresenter$2() {
    super(null);
  }
}
