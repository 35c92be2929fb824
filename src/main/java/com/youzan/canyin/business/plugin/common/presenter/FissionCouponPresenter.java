/*
 * Drives the fission coupon detail view: it creates or edits an ordinary coupon through
 * CouponService, then saves the fission settings that point at that coupon through
 * FissionCouponService. Both createFissionCoupon and editFissionCoupon chain the coupon step into
 * postFissionRequest with flatMap, show loading when subscribed, and hide it in handleResult or
 * onError. The constructor creates both services, so the presenter can be used at once, and the
 * view supplies the Context for every transformer and ToastSubscriber. toCouponJson turns a
 * CouponEntity into the fields JSON sent for both create and update.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youzan.canyin.business.plugin.common.contract.FissionCouponDetailContract;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.remote.CouponService;
import com.youzan.canyin.business.plugin.common.remote.FissionCouponService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.response.LongResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public class FissionCouponPresenter implements FissionCouponDetailContract.Presenter {

    private FissionCouponService fissionService;
    private CouponService couponService;
    /**
     * Receives all loading and success callbacks and supplies the Context that every request
     * pipeline needs.
     */
    private FissionCouponDetailContract.View view;

    public FissionCouponPresenter(FissionCouponDetailContract.View view) {
        this.view = view;
        fissionService = CanyinCarmenServiceFactory.createService(FissionCouponService.class);
        couponService = CanyinCarmenServiceFactory.createService(CouponService.class);
    }

    @Override
    public void createFissionCoupon(final String startTime, final String endTime, final String quantity, final CouponEntity entity) {
        // The coupon is created first and the Long it emits becomes refActivityId of the fission
        // save; if createCoupon emits nothing, no save is posted, and hideLoading is called in
        // this subscriber only from handleResult and onError.
        createCoupon(toCouponJson(entity).toString())
                .flatMap(new Func1<Long, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Long activityId) {
                        // activityId is unboxed to long when passed; a null Long throws
                        // NullPointerException, which reaches onError.
                        Map<String, String> map = buildFissionParams(startTime, endTime, quantity, activityId);
                        return postFissionRequest(map);
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the request starts; the view shows its progress dialog.
                        view.showLoading();
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(view.getViewContext()) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The parent's error handling runs first, then the progress shown in
                        // doOnSubscribe is hidden.
                        super.onError(e);
                        view.hideLoading();
                    }

                    // Whatever the Boolean result, this reports the create as a success and hides
                    // the progress dialog; a false result is not reported on its own.
                    public void handleResult(Boolean b) {
                        view.onCreateSuccess();
                        view.hideLoading();
                    }
                });

    }

    @Override
    public void editFissionCoupon(final String startTime, final String endTime, final String quantity, final CouponEntity entity, int index) {
        // Stays null for any index other than 3, 2 or 5, in which case nothing is subscribed and
        // no loading is shown.
        Observable<Boolean> observable = null;
        // 3: edit the existing coupon, 2: create a new coupon, 5: reuse the existing coupon group
        switch (index) {
            case 3:
                // The entity's couponGroupId is sent as the group_id string, and the same id is
                // later used as refActivityId.
                observable = updateGroupCoupon(String.valueOf(entity.couponGroupId), toCouponJson(entity).toString())
                        .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean found) {
                                // The save runs only if the edit emitted, and the filter in
                                // updateGroupCoupon lets a true result through only.
                                Map<String, String> map = buildFissionParams(startTime, endTime, quantity, entity.couponGroupId);
                                return postFissionRequest(map);
                            }
                        });
                break;
            case 2:
                observable = createCoupon(toCouponJson(entity).toString())
                        .flatMap(new Func1<Long, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Long activityId) {
                                Map<String, String> map = buildFissionParams(startTime, endTime, quantity, activityId);
                                return postFissionRequest(map);
                            }
                        });
                break;
            case 5:
                // No coupon request is made; the fission save refers straight to the existing
                // group id.
                observable = postFissionRequest(buildFissionParams(startTime, endTime, quantity, entity.couponGroupId));
                break;
        }

        if (observable != null)
            observable.doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    view.showLoading();
                }
            })
                    .subscribe(new ToastSubscriber<Boolean>(view.getViewContext()) {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            handleResult(aBoolean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            view.hideLoading();
                        }

                        // As on create, the Boolean is ignored and success is reported for any
                        // emitted value.
                        public void handleResult(Boolean b) {
                            view.onEditSuccess();
                            view.hideLoading();
                        }
                    });
    }

    /**
     * The filter needs both the outer response and its nested response to be non-null, so a
     * response lacking either is dropped without emitting and the chain completes with no result.
     */
    private Observable<Boolean> postFissionRequest(Map<String, String> maps) {
        return fissionService.saveFissionCoupon(maps)
                .compose(new RemoteTransformerWrapper<BooleanCommonResponse>(view.getViewContext()))
                .filter(new Func1<BooleanCommonResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanCommonResponse booleanCommonResponse) {
                        return booleanCommonResponse != null && booleanCommonResponse.response != null;
                    }
                })
                .map(new Func1<BooleanCommonResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanCommonResponse booleanResponse) {
                        return booleanResponse.response.result;
                    }
                });
    }

    /**
     * Sends the version name and fields and emits the Long the server returns, which can be null
     * since only the outer response is checked.
     */
    public Observable<Long> createCoupon(String fields) {
        Map<String, String> maps = new HashMap<>();
        maps.put("version", BaseApplication.instance().getVersionName());
        maps.put("fields", fields);
        return couponService.createCoupon(maps)
                .compose(new RemoteTransformerWrapper<LongResponse>(view.getViewContext()))
                .filter(new Func1<LongResponse, Boolean>() {
                    @Override
                    public Boolean call(LongResponse longResponse) {
                        return longResponse != null;
                    }
                })
                .map(new Func1<LongResponse, Long>() {
                    @Override
                    public Long call(LongResponse longResponse) {
                        return longResponse.response;
                    }

                });
    }

    /**
     * Unlike the other pipelines, the filter drops a false result as well as a null response, so
     * an edit rejected by the server completes with nothing emitted; a null Boolean payload throws
     * NullPointerException when unboxed in the filter, which reaches onError.
     */
    public Observable<Boolean> updateGroupCoupon(String groupId, String fields) {
        Map<String, String> map = new HashMap<>();
        map.put("version", BaseApplication.instance().getVersionName());
        map.put("group_id", groupId);
        map.put("fields", fields);
        return couponService.updateCoupon(map)
                .compose(new RemoteTransformerWrapper<BooleanResponse>(view.getViewContext()))
                .filter(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        return booleanResponse != null && booleanResponse.response;
                    }
                })
                .map(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        return booleanResponse.response;
                    }
                });
    }

    @NonNull
    private Map<String, String> buildFissionParams(String startTime, String endTime, String quantity, long activityId) {
        Map<String, String> map = new HashMap<>();
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("refActivityId", String.valueOf(activityId));
        map.put("quantity", quantity);
        return map;
    }

    /**
     * Copies the entity's scenes into a JSON array and its editable fields into snake_case keys;
     * every other key gets the same fixed value on each call, for example range_type "all" and
     * type "config". A null scenes list throws NullPointerException in the loop.
     */
    private JsonObject toCouponJson(@NonNull CouponEntity entity) {
        JsonArray array = new JsonArray();
        List<Integer> scenes = entity.getScenes();
        for (int scene : scenes) {
            array.add(scene);
        }

        JsonObject couponJson = new JsonObject();
        couponJson.addProperty("name", entity.name);
        couponJson.addProperty("value", entity.value);
        couponJson.addProperty("is_random", false);
        couponJson.addProperty("value_random_to", "");
        couponJson.addProperty("total", entity.total);
        couponJson.addProperty("quota", entity.quota);
        couponJson.addProperty("start_at", entity.startAt);
        couponJson.addProperty("end_at", entity.endAt);
        couponJson.addProperty("is_forbid_preference", entity.isForbidPreference);
        couponJson.addProperty("is_at_least", entity.isAtLeast);
        couponJson.addProperty("at_least", entity.atLeast);
        couponJson.addProperty("service_phone", "");
        couponJson.addProperty("description", "");
        couponJson.addProperty("range_type", "all");
        couponJson.addProperty("type", "config");
        couponJson.addProperty("appoint_type", 1);
        couponJson.addProperty("is_share", true);
        couponJson.addProperty("expire_notice", false);
        couponJson.addProperty("can_give_friend", false);
        couponJson.addProperty("need_user_level", 0);
        couponJson.addProperty("is_sync_weixin", false);
        couponJson.addProperty("weixin_title", "");
        couponJson.addProperty("weixin_sub_title", "");
        couponJson.addProperty("weixin_color", "");
        couponJson.addProperty("weixin_color_rgb", "");
        // Scenes such as [1, 3] are sent as the JSON array [1,3] under "scenes".
        couponJson.add("scenes", array);
        couponJson.addProperty("is_dedicated", 1);
        return couponJson;
    }

}
