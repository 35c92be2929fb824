/*
 * Saves an edited contact number to the server before returning it. The overridden saveNumber
 * sends the joined value as the shop's "phone" field through ShopService.updateShop. The loading
 * indicator is shown for the length of the request. Only a non-null response leads to a success
 * toast and returnResult, which hands the value back to the calling screen.
 */
package com.youzan.canyin.business.team.presenter;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.ContactNumberContract;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Func1;

public class ContactNumberRequestPresenter extends ContactNumberPresenter {
    private ShopService shopService;

    public ContactNumberRequestPresenter(ContactNumberContract.View view, String contactNumber) {
        super(view, contactNumber);
        // Each presenter makes its own ShopService, created after the base constructor has already
        // registered this presenter with the view.
        shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
    }

    @Override
    protected void saveNumber(final String value) {
        Map<String, String> data = new HashMap<>();
        // The value is already joined by formatNumber, so a landline is sent as code + separator +
        // number in the one "phone" field.
        data.put("phone", value);
        shopService.updateShop(data).compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse resp) {
                        // A null response is dropped, so no success toast appears and the screen
                        // stays open.
                        return resp != null;
                    }
                }).map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse resp) {
                        return resp;
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingIndicator();
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoadingIndicator();
                    }
                }).subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(BaseResponse response) {
                        // returnResult runs only after the server accepted the update, so the
                        // caller never receives a number that failed to save.
                        ToastUtil.showToastWithResId(getContext(), R.string.team_update_success);
                        returnResult(value);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The indicator is also hidden here, in addition to doOnTerminate. The
                        // ToastSubscriber superclass reports the error.
                        super.onError(throwable);
                        view.hideLoadingIndicator();
                    }
                });
    }
}
