/*
 * Presenter that asks the wallet backend to email a bill export and reports the outcome to its
 * view. exportAssets builds one request through WalletService.sendBillsEmail, passes the stream
 * through a transformer created from the view's context, keeps only non-null responses and
 * subscribes. Failures reach the view's showError with the throwable.
 */
package com.youzan.canyin.business.asset.common.presenter;

import com.youzan.canyin.business.asset.common.contract.AssetExportContract;
import com.youzan.canyin.business.asset.common.remote.WalletService;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.BaseResponse;

import rx.Observer;
import rx.functions.Func1;

public class AssetExportPresenter implements AssetExportContract.Presenter {
    private final AssetExportContract.View view;

    public AssetExportPresenter(AssetExportContract.View view) {
        this.view = view;
    }

    @Override
    public void exportAssets(String startTime, String endTime, String emailAddress, int type) {
        // Sends the bill email for the given time range and type; the result reaches the view only
        // through showError(null) on success or showError(e) on failure.
        CarmenServiceFactory.createService(WalletService.class)
                .sendBillsEmail(startTime, endTime, emailAddress, type)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {
                        // A null response is dropped here, so onNext and the success call to the
                        // view never run for it; because onCompleted is empty, the view then
                        // receives no call at all.
                        return baseResponse != null;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure from the request or from the transformer chain ends the
                        // stream here, and the throwable is handed to the view as received.
                        view.showError(e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                        view.showError(null);
                    }
                });
    }

}
