/*
 * Fetches a URL from the payment URL endpoint and passes it to the view to be shown as a QR code.
 * A response gets through only when it carries a non-empty url. The view's empty state is
 * refreshed after a code is shown and after an error.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.text.TextUtils;

import com.youzan.canyin.business.plugin.common.contract.QrOrderContract;
import com.youzan.canyin.business.plugin.common.remote.QrOrderService;
import com.youzan.canyin.business.plugin.common.remote.response.QrOrderResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

public class QrOrderPresenter implements QrOrderContract.Presenter {
    private QrOrderService qrOrderService;

    private QrOrderContract.View view;

    /**
     * Unlike PosterMainPresenter, this constructor does not call view.setPresenter. It only keeps
     * the view and creates the service.
     */
    public QrOrderPresenter(QrOrderContract.View view) {
        this.view = view;
        qrOrderService = CanyinCarmenServiceFactory.createService(QrOrderService.class);
    }

    @Override
    public void generateQrCode() {
        qrOrderService.fetchQrOrderUrl()
                .compose(new RemoteTransformerWrapper<RemoteResponse<QrOrderResponse>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<QrOrderResponse>, Boolean>() {
                    // A missing body or an empty url is dropped here. In that case neither onNext
                    // nor the onError override runs, so updateEmptyState is not called.
                    @Override
                    public Boolean call(RemoteResponse<QrOrderResponse> response) {
                        return response != null && response.response != null && !TextUtils.isEmpty(response.response.url);
                    }
                })
                .map(new Func1<RemoteResponse<QrOrderResponse>, String>() {
                    @Override
                    public String call(RemoteResponse<QrOrderResponse> response) {
                        return response.response.url;
                    }
                }).subscribe(new ToastSubscriber<String>(view.getViewContext()) {
            @Override
            public void onNext(String url) {
                showUrl(url);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // updateEmptyState is called on both success and failure; the view shows its
                // empty text only when it has no code.
                view.updateEmptyState();
            }

            // showQrCode runs first, so updateEmptyState already sees the new code when it decides
            // what to show.
            private void showUrl(String url) {
                view.showQrCode(url);
                view.updateEmptyState();
            }
        });
    }
}
