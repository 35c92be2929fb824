/*
 * Loads one setting value from DiancanService and pushes it to the view. loadPrePay shows loading
 * and fetches through getReserver, passing the response through the remote transformer bound to
 * the view context. It then drops null responses, unwraps the payload and hands prePay to the
 * view. Both the success and error paths hide loading. The view field is package-private, so
 * same-package subscribers such as $4 can call it.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.contract.DiancanSettingContract;
import com.youzan.canyin.business.diancan.remote.DiancanService;
import com.youzan.canyin.business.diancan.remote.response.ReserverReponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

public class DiancanSettingPresenter implements DiancanSettingContract.Presenter {
    DiancanSettingContract.View view;
    private DiancanService diancanService;

    public DiancanSettingPresenter(final DiancanSettingContract.View view) {
        this.view = view;
        // Created once per presenter and reused by every loadPrePay call.
        diancanService = CanyinCarmenServiceFactory.createService(DiancanService.class);
    }


    public void loadPrePay() {
        view.showLoading();
        // Filters out null responses, so the map step can dereference without a null check; a null
        // payload still reaches onNext so loading is hidden.
        diancanService.getReserver().compose(new RemoteTransformerWrapper<RemoteResponse<ReserverReponse>>(view.getViewContext())).filter(new Func1<RemoteResponse<ReserverReponse>, Boolean>() {
            @Override
            public Boolean call(RemoteResponse<ReserverReponse> reserverReponseRemoteResponse) {
                return reserverReponseRemoteResponse != null;
            }
        }).map(new Func1<RemoteResponse<ReserverReponse>, ReserverReponse>() {
            @Override
            public ReserverReponse call(RemoteResponse<ReserverReponse> reserverReponseRemoteResponse) {
                return reserverReponseRemoteResponse.response;
            }
        }).subscribe(new ToastSubscriber<ReserverReponse>(view.getViewContext()) {

            @Override
            public void onNext(ReserverReponse reponse) {
                // Keeps a null payload from reaching showSettingValue.
                if (reponse != null) {
                    view.showSettingValue(reponse.prePay);
                }
                // Runs even for a null payload, so the loading state ends in every onNext.
                view.hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                // Delegates to ToastSubscriber's error handling first, then ends loading.
                super.onError(throwable);
                view.hideLoading();
            }
        });
    }


}
