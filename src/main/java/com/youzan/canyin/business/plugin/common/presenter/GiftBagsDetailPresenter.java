/*
 * Saves a gift bag made of several coupons: each coupon is first created or updated through
 * CouponService, the resulting group ids are collected, and the bag is then saved through
 * GiftBagsService with those ids joined by commas. Coupon requests are combined with
 * Observable.merge, so ids are collected in the order they are emitted rather than list order, and
 * the bag is saved only in onCompleted after every request has finished. An error from any coupon
 * request ends the merge, hides loading and skips the save. submitGiftBags reports create or edit
 * success according to its toFinish flag.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.GiftBagsDetailContract;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.remote.CouponService;
import com.youzan.canyin.business.plugin.common.remote.GiftBagsService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.response.LongResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class GiftBagsDetailPresenter implements GiftBagsDetailContract.Presenter {

    private GiftBagsService giftBagsService;
    private CouponService couponService;
    private GiftBagsDetailContract.View view;

    public GiftBagsDetailPresenter(GiftBagsDetailContract.View view) {
        this.view = view;
        giftBagsService = CanyinCarmenServiceFactory.createService(GiftBagsService.class);
        couponService = CanyinCarmenServiceFactory.createService(CouponService.class);
    }

    @Override
    public void createGiftBags(final String name, final String giftBagsDesc, @NonNull List<CouponEntity> couponList) {
        // One create request is built per coupon, and all are combined by the merge below.
        final List<Observable<Long>> requests = new ArrayList<>();
        for (CouponEntity coupon : couponList) {
            Observable<Long> couponCount = createCoupon(toCouponJson(coupon).toString());
            requests.add(couponCount);
        }
        // Filled from onNext as each created coupon's id arrives and read by submitGiftBags once
        // the merge completes.
        final List<Long> ids = new ArrayList<>();
        // Loading is shown before subscribing, so the error and result callbacks below are what
        // hide it.
        view.showLoading();
        // An empty couponList gives a merge of no sources that completes at once, so the bag is
        // saved with an empty coupons string.
        Observable.merge(requests)
                .subscribe(new ToastSubscriber<Long>(view.getViewContext()) {
                    @Override
                    public void onNext(Long aLong) {
                        collectId(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onCompleted() {
                        // toFinish true makes a successful save end with onCreateSuccess rather
                        // than onEditSuccess.
                        submitGiftBags(name, giftBagsDesc, ids, true);
                    }

                    public void collectId(Long id) {
                        ids.add(id);
                    }
                });
    }

    @Override
    public void editGiftBags(final String name, final String giftBagsDesc, @NonNull List<CouponEntity> couponList, @NonNull List<Integer> scenesList) {
        // Holds reused group ids added synchronously in the loop first, followed by ids emitted by
        // the update and create requests.
        final List<Long> groupIds = new ArrayList<>();
        List<Observable<Long>> requests = new ArrayList<>();
        // couponList and scenesList are paired by index; a shorter scenesList throws
        // IndexOutOfBoundsException, and a null entry throws NullPointerException when unboxed to
        // int.
        for (int i = 0; i < couponList.size(); i++) {
            CouponEntity coupon = couponList.get(i);
            int scene = scenesList.get(i);
            // 3: edit the existing coupon, 2: create a new coupon, 5: reuse the existing coupon group
            switch (scene) {
                case 3:
                    // On success this emits the coupon's own group id, so an edited coupon keeps
                    // its id in the bag.
                    Observable<Long> newCouponRequest = updateGroupCoupon(String.valueOf(coupon.couponGroupId), toCouponJson(coupon).toString());
                    requests.add(newCouponRequest);
                    break;
                case 2:
                    Observable<Long> couponCountRequest = createCoupon(toCouponJson(coupon).toString());
                    requests.add(couponCountRequest);
                    break;
                case 5:
                    // No request is needed; the existing group id goes straight into the list.
                    groupIds.add(coupon.couponGroupId);
                    break;
            }
        }
        view.showLoading();
        Observable.merge(requests)
                .subscribe(new ToastSubscriber<Long>(view.getViewContext()) {
                    @Override
                    public void onNext(Long aLong) {
                        collectId(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onCompleted() {
                            // toFinish false makes a successful save end with onEditSuccess.
                            submitGiftBags(name, giftBagsDesc, groupIds, false);
                    }

                    public void collectId(Long id) {
                        groupIds.add(id);
                    }

                });
    }

    /**
     * Sends the name, description and comma-joined ids in one save call; with no filter before
     * map, a null response or nested response throws NullPointerException, which reaches onError
     * and hides loading.
     */
    private void submitGiftBags(String name, String giftBagsDesc, @NonNull List<Long> groupIds, final boolean toFinish) {
        String coupons = joinIds(groupIds);
        giftBagsService.saveGiftBags(name, giftBagsDesc, coupons)
                .compose(new RemoteTransformerWrapper<BooleanCommonResponse>(view.getViewContext()))
                .map(new Func1<BooleanCommonResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanCommonResponse booleanCommonResponse) {
                        return booleanCommonResponse.response.result;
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

                    // A result other than true only hides loading; otherwise toFinish decides
                    // onCreateSuccess or onEditSuccess before hideLoading.
                    public void handleResult(Boolean bool) {
                        if (!Boolean.TRUE.equals(bool)) {
                            view.hideLoading();
                            return;
                        }
                        if (toFinish) {
                            view.onCreateSuccess();
                        } else {
                            view.onEditSuccess();
                        }
                        view.hideLoading();
                    }
                });
    }

    /**
     * Sends the version name and fields and emits the new coupon's Long id, which may be null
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
                    public Boolean call(LongResponse extendResponse) {
                        return extendResponse != null;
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
     * Turns a true result into the group id parsed back from its string, for example "123" becomes
     * 123L; a false or null result throws RuntimeException carrying the coupon_edit_failed text,
     * or a null message when the view has no Context, which ends the merge through onError.
     */
    private Observable<Long> updateGroupCoupon(final String groupId, String fields) {
        Map<String, String> map = new HashMap<>();
        map.put("version", BaseApplication.instance().getVersionName());
        map.put("group_id", groupId);
        map.put("fields", fields);
        return couponService.updateCoupon(map)
                .compose(new RemoteTransformerWrapper<BooleanResponse>(view.getViewContext()))
                .map(new Func1<BooleanResponse, Long>() {
                    @Override
                    public Long call(BooleanResponse response) {
                        if (response.response != null && response.response.booleanValue()) {
                            return Long.valueOf(groupId);
                        }
                        String text = null;
                        if (view.getViewContext() != null) {
                            text = view.getViewContext().getString(R.string.coupon_edit_failed);
                        }
                        String msg = text;
                        throw new RuntimeException(msg);
                    }
                });
    }

    /**
     * Appends each id with a trailing comma and then removes the last comma, so [7, 8, 9] becomes
     * "7,8,9" and an empty list gives "".
     */
    private String joinIds(List<Long> ids) {
        StringBuilder idsStr = new StringBuilder();
        for (Long id : ids) {
            idsStr.append(id).append(",");
        }
        if (idsStr.length() > 0) {
            idsStr.deleteCharAt(idsStr.length() - 1);
        }
        return idsStr.toString();
    }

    /**
     * Produces the fields JSON sent by both createCoupon and updateGroupCoupon: the entity's
     * scenes go into a JSON array and its editable fields into snake_case keys, while every other
     * key gets the same fixed value on each call; a null scenes list throws NullPointerException
     * in the loop.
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
        couponJson.add("scenes", array);
        couponJson.addProperty("is_dedicated", 1);
        return couponJson;
    }

}
