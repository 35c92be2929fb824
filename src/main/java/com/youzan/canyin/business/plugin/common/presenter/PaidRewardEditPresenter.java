/*
 * Saves a paid reward activity whose prize is a coupon, talking to a coupon service and a reward
 * service. Each save may first create or update the coupon. It then chains with flatMap into
 * submitReward, whose parameters come from buildRewardParams, so the reward is sent only after the
 * coupon step emits. saveRewardDetail always creates a new coupon for a new activity, while
 * saveReward picks by mode: 5 keeps the existing coupon group, 2 creates a new coupon, 3 updates
 * the existing group first. Progress is shown on subscription and hidden with hideLoading on
 * success or error.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youzan.canyin.business.plugin.common.contract.PaidRewardEditContract;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.remote.CouponService;
import com.youzan.canyin.business.plugin.common.remote.PaidRewardService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.response.LongResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public class PaidRewardEditPresenter implements PaidRewardEditContract.Presenter{

    private PaidRewardEditContract.View view;
    private PaidRewardService paidRewardService;
    private CouponService couponService;

    public PaidRewardEditPresenter(PaidRewardEditContract.View view) {
        this.view = view;
        paidRewardService = CanyinCarmenServiceFactory.createService(PaidRewardService.class);
        couponService = CanyinCarmenServiceFactory.createService(CouponService.class);
    }

    @Override
    public void saveRewardDetail(final String startAt, final String endAt, final int meetCondition,
                                 final float meet, final long goodsId, final List<Integer> scenes, final CouponEntity coupon) {
         // The coupon JSON is sent as a string; the reward request is built only when createCoupon
         // emits an id, so a dropped coupon response means no reward is submitted.
         createCoupon(buildCouponJson(coupon).toString()).flatMap(new Func1<Long, Observable<Boolean>>() {
             @Override
             public Observable<Boolean> call(Long couponId) {
                 // The id returned by coupon creation becomes the reward's promotionId.
                 Map<String, String> params = buildRewardParams(startAt, endAt, meetCondition, meet,
                         goodsId, couponId, scenes);
                 return submitReward(params);
             }
         }).doOnSubscribe(new Action0() {
             @Override
             public void call() {
                 view.showProgress();
             }
         }).subscribe(new ToastSubscriber<Boolean>(view.getViewContext()) {
             @Override
             public void onNext(Boolean isSuccess) {
                 onRewardSaved(isSuccess);
             }

             public void onRewardSaved(Boolean isSuccess) {
                 // A null or false result counts as failure and skips onCreateSuccess.
                 if (Boolean.TRUE.equals(isSuccess)) {
                     view.onCreateSuccess();
                 }
                 // Loading is hidden whether the server returned true or false.
                 view.hideLoading();
             }

             @Override
             public void onError(Throwable e) {
                 super.onError(e);
                 view.hideLoading();
             }
         });
    }

    @Override
    public void saveReward(final int activityId, final String startAt, final String endAt, final int meetCondition,
                           final float meet, final long goodsId, final List<Integer> scenes, final CouponEntity coupon, int mode) {

        // Stays null for any mode other than 5, 2 or 3, in which case nothing is sent and no
        // progress is shown.
        Observable<Boolean> observable = null;

        switch (mode){

            // Mode 5 leaves the coupon as it is and reuses its existing group id as promotionId.
            case 5:
                Map<String, String> params = buildRewardParams(startAt, endAt, meetCondition, meet,
                        goodsId, coupon.couponGroupId, scenes);
                // Only the edit paths add activityId; saveRewardDetail sends no such key.
                params.put("activityId", String.valueOf(activityId));
                observable = submitReward(params);
                break;
            // Mode 2 creates a fresh coupon and submits the reward with the new coupon's id.
            case 2:
                observable = createCoupon(buildCouponJson(coupon).toString()).flatMap(new Func1<Long, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Long couponId) {
                        Map<String, String> params = buildRewardParams(startAt, endAt, meetCondition, meet,
                                goodsId, couponId, scenes);
                        params.put("activityId", String.valueOf(activityId));
                        return submitReward(params);
                    }
                });
                break;
            // Mode 3 updates the existing coupon group in place; the reward is submitted only if
            // the update emits, and updateGroupCoupon drops false results.
            case 3:
                observable = updateGroupCoupon(String.valueOf(coupon.couponGroupId), buildCouponJson(coupon).toString()).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        Map<String, String> params = buildRewardParams(startAt, endAt, meetCondition, meet,
                                goodsId, coupon.couponGroupId, scenes);
                        params.put("activityId", String.valueOf(activityId));
                        return submitReward(params);
                    }
                });
                break;
            default:
                break;
        }

        if (observable != null){
            observable
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            view.showProgress();
                        }
                    }).subscribe(new ToastSubscriber<Boolean>(view.getViewContext()) {
                @Override
                public void onNext(Boolean isSuccess) {
                    onActivitySaved(isSuccess);
                }

                public void onActivitySaved(Boolean isSuccess) {
                    if (Boolean.TRUE.equals(isSuccess)) {
                        // Success here ends the edit screen, whereas saveRewardDetail reports
                        // creation instead.
                        view.finishEdit();
                    }
                    view.hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.hideLoading();
                }
            });
        }
    }

    private Observable<Boolean> submitReward(Map<String, String> params) {
        // Responses without a body are filtered out; otherwise the server's result flag becomes
        // the emitted Boolean.
        return paidRewardService.editPaidReward(params).compose(new RemoteTransformerWrapper<BooleanCommonResponse>(
                view.getViewContext())).filter(new Func1<BooleanCommonResponse, Boolean>() {
            @Override
            public Boolean call(BooleanCommonResponse response) {
                return response != null && response.response != null;
            }
        }).map(new Func1<BooleanCommonResponse, Boolean>() {
            @Override
            public Boolean call(BooleanCommonResponse response) {
                return response.response.result;
            }
        });
    }

    /**
     * 创建优惠券
     */
    public Observable<Long> createCoupon(String fields) {
        // The request carries the app's version name and the coupon fields as a JSON string.
        Map<String, String> params = new HashMap<>();
        params.put("version", BaseApplication.instance().getVersionName());
        params.put("fields", fields);

        return couponService.createCoupon(params).compose(new RemoteTransformerWrapper<LongResponse>(view.getViewContext()))
                .filter(new Func1<LongResponse, Boolean>() {
                    @Override
                    public Boolean call(LongResponse longResponse) {
                        // Only a null response is dropped; the id inside is passed on as is.
                        return longResponse != null;
                    }
                })
                .map(new Func1<LongResponse, Long>() {
                    @Override
                    public Long call(LongResponse response) {
                        return response.response;
                    }
                });
    }

    /**
     * The couponId argument is a coupon group id, sent under the key group_id.
     */
    public Observable<Boolean> updateGroupCoupon(String couponId, String fields){

        Map<String, String> params = new HashMap<>();
        params.put("version", BaseApplication.instance().getVersionName());
        params.put("group_id", couponId);
        params.put("fields", fields);

        return couponService.updateCoupon(params).compose(new RemoteTransformerWrapper<BooleanResponse>(view.getViewContext())
        ).filter(
                new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        // A false result is dropped, so the stream completes without emitting and
                        // the chained reward request never runs.
                        return booleanResponse != null && booleanResponse.response.booleanValue();
                    }
                }
        ).map(
                new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        return booleanResponse.response;
                    }
                }
        );
    }

    @NonNull
    private Map<String, String> buildRewardParams(String startAt, String endAt, int meetCondition,
                                                  float meet, long goodsId, long couponId, List<Integer> scenes) {
        Map<String, String> params = new HashMap<>();
        params.put("startAt", startAt);
        params.put("endAt", endAt);
        params.put("meetCondition", String.valueOf(meetCondition));
        // meet is turned into hundredths through its decimal string, which avoids float
        // representation error: 12.3f gives "12.3", then 1230. Digits past two decimals are
        // truncated, e.g. 1.005 gives 100.
        params.put("meet", String.valueOf(new BigDecimal(String.valueOf(meet)).movePointRight(2).intValue()));
        params.put("goodsId", String.valueOf(goodsId));
        params.put("promotionId", String.valueOf(couponId));
        params.put("scenes", joinScenes(scenes));
        // Every reward is submitted with this same fixed promotion type.
        params.put("promotionType", "tradeincard");
        return params;
    }

    // 将场景id拼接起来
    private String joinScenes(List<Integer> scenes) {
        // A null or empty scene list is sent as an empty string.
        if (scenes == null || scenes.size() == 0){
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Integer scene : scenes){
                builder.append(scene.intValue()).append(",");
            }
            // Drops the trailing comma, e.g. scenes 3 and 7 build "3,7," and return "3,7".
            return builder.deleteCharAt(builder.length() - 1).toString();
        }
    }

    /**
     * Only the name, value, totals, quota, dates, the preference and minimum-spend fields and the
     * scenes come from the coupon; every other property is a fixed value sent with each coupon.
     */
    private JsonObject buildCouponJson(@NonNull CouponEntity coupon) {
        JsonArray scenes = new JsonArray();
        for (int scene : coupon.getScenes()){
            scenes.add(scene);
        }

        JsonObject couponObject = new JsonObject();
        couponObject.addProperty("name", coupon.name);
        couponObject.addProperty("value", coupon.value);
        couponObject.addProperty("is_random", false);
        couponObject.addProperty("value_random_to", "");
        couponObject.addProperty("total", coupon.total);
        couponObject.addProperty("quota", coupon.quota);
        couponObject.addProperty("start_at", coupon.startAt);
        couponObject.addProperty("end_at", coupon.endAt);
        couponObject.addProperty("is_forbid_preference", coupon.isForbidPreference);
        couponObject.addProperty("is_at_least", coupon.isAtLeast);
        couponObject.addProperty("at_least", coupon.atLeast);
        couponObject.addProperty("service_phone", "");
        couponObject.addProperty("description", "");
        couponObject.addProperty("range_type", "all");
        couponObject.addProperty("type", "config");
        couponObject.addProperty("appoint_type",1);
        couponObject.addProperty("is_share", true);
        couponObject.addProperty("expire_notice",false);
        couponObject.addProperty("can_give_friend",false);
        couponObject.addProperty("need_user_level", 0);
        couponObject.addProperty("is_sync_weixin", false);
        couponObject.addProperty("weixin_title","");
        couponObject.addProperty("weixin_sub_title","");
        couponObject.addProperty("weixin_color","");
        couponObject.addProperty("weixin_color_rgb","");
        couponObject.add("scenes", scenes);
        couponObject.addProperty("is_dedicated", 1);
        return couponObject;
    }
}
