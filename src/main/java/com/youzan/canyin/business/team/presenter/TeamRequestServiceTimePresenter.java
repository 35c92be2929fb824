/*
 * A service-time presenter whose confirm step sends the edited schedule to the shop update
 * endpoint instead of only returning it to the caller. The base saveServiceTimes validates the
 * ranges and sorts entity.hours. It then calls onConfirm when the context is the request activity.
 * onConfirm serializes the hours, and converts the weekday labels into numbers through a map
 * filled in the constructor. It posts both, shows loading while the call runs, and on success
 * returns the entity as the activity result and finishes.
 */
package com.youzan.canyin.business.team.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamServiceTimeContract;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class TeamRequestServiceTimePresenter extends TeamServiceTimePresenter {

    private ShopService shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
    /**
     * Weekday label to numeral string, filled once in the constructor; the labels are the same
     * ones loadServiceTimes uses for its default seven-day list.
     */
    private java.util.Map<String, String> dayNumbers = new HashMap<>();

    public TeamRequestServiceTimePresenter(TeamServiceTimeContract.View view, TeamServiceTimeEntity entity) {
        super(view, entity);
        // weekday labels mapped to the numbers sent in "weeks"
        dayNumbers.put("周一", "1");
        dayNumbers.put("周二", "2");
        dayNumbers.put("周三", "3");
        dayNumbers.put("周四", "4");
        dayNumbers.put("周五", "5");
        dayNumbers.put("周六", "6");
        dayNumbers.put("周日", "7");
    }

    /**
     * Builds two form fields for updateShop, each a JSON string; for example days ["周一","周三"]
     * become weeks ["1","3"].
     */
    @Override
    protected void onConfirm() {

        java.util.Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        // Hours go out as a JSON array of ServiceHour, already sorted by opening time in
        // saveServiceTimes before this runs.
        params.put("times", gson.toJson(entity.hours, new TypeToken<ArrayList<TeamServiceTimeEntity.ServiceHour>>() {
        }.getType()));
        params.put("weeks", gson.toJson(toDayNumbers(), new TypeToken<ArrayList<String>>() {
        }.getType()));

        // RemoteTransformerWrapper is bound to the view context, the filter drops null responses
        // so onNext only sees a non-null body, and the map passes each response through unchanged.
        shopService.updateShop(params)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {
                        return null != baseResponse;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((BaseResponse) o);
                        }

                        // Success uses the same extra key and RESULT_OK as the base presenter's
                        // local path, so the caller reads the entity the same way in both cases.
                        public void onSuccess(BaseResponse result) {
                        ToastUtil.showToastWithResId(view.getViewContext(),
                                R.string.team_update_success);
                        Intent intent = new Intent();
                        intent.putExtra("team_service_time_entity_key", entity);
                        ((Activity) view.getViewContext()).setResult(Activity.RESULT_OK, intent);
                        ((Activity) view.getViewContext()).finish();
                    }
                });
    }

    /**
     * Keeps the order of entity.days; a label missing from dayNumbers adds null, because
     * HashMap.get returns null for an absent key.
     */
    private List<String> toDayNumbers() {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < entity.days.size(); i++) {
            days.add(dayNumbers.get(entity.days.get(i)));
        }
        return days;
    }

}
