/*
 * Sends the chosen meal number for one table through updateUserNum and routes the view by the
 * outcome. selectMealNumber applies the remote transformer and maps the response to true when it
 * is non-null. It shows a loading dialog at subscription. On success it opens ordering, or shows
 * the meal numbers again for a null response. On error the dialog is hidden and the meal numbers
 * are shown again.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.contract.MealNumberSelectContract;
import com.youzan.canyin.business.diancan.remote.DiancanService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.CountCommonResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class MealNumberSelectPresenter implements MealNumberSelectContract.Presenter {
    private MealNumberSelectContract.View view;
    private final DiancanService diancanService;

    /**
     * Fixed for the presenter's life, so every selection updates this same table.
     */
    private long tableId;

    public MealNumberSelectPresenter(MealNumberSelectContract.View view, long tableId) {
        this.view = view;
        this.tableId = tableId;

        diancanService = CanyinCarmenServiceFactory.createService(DiancanService.class);
    }

    @Override
    public void selectMealNumber(int mealNumber) {
        diancanService.updateUserNum(tableId, mealNumber)
                .compose(new RemoteTransformerWrapper<RemoteResponse<CountCommonResponse>>(view.getViewContext()))
                .map(new Func1<RemoteResponse<CountCommonResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CountCommonResponse> response) {
                        return response != null;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingDialog();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(view.getViewContext()) {

                    @Override
                    public void onNext(Boolean result) {
                        view.hideLoadingDialog();
                        // False only for a null response, which shows the meal numbers again
                        // instead of ordering.
                        if (result) {
                            view.openOrdering();
                        } else {
                            view.showMealNumbers();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.hideLoadingDialog();
                        view.showMealNumbers();
                    }
                });

    }
}
