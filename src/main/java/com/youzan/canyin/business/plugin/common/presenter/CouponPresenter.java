/*
 * Wraps CouponService calls as RxJava Observables for listing, creating, updating, invalidating
 * and deleting coupons, and opens share options for a single coupon. initService must run before
 * any request method, because the service field stays null until then. Each request pipeline
 * composes a RemoteTransformerWrapper built from the stored Context, drops null responses with a
 * filter, then maps the response to its payload. shareCoupon and buildShareText use only the
 * Context and string resources, not the service.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.content.Context;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.model.CouponListEntity;
import com.youzan.canyin.business.plugin.common.remote.CouponService;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.share.model.ShareData;
import com.youzan.canyin.common.share.util.ShareChain;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.response.LongResponse;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class CouponPresenter {

    /**
     * Null until initService runs; every request method dereferences it at once and throws
     * NullPointerException before that.
     */
    private CouponService service;

    /**
     * Serves both as the RemoteTransformerWrapper argument in every pipeline and as the source of
     * the share strings.
     */
    private Context context;

    public CouponPresenter(Context context) {
        this.context = context;
    }

    /**
     * Calling this again replaces the service; Observables built earlier keep the one they were
     * built from.
     */
    public void initService() {
        service = CanyinCarmenServiceFactory.createService(CouponService.class);
    }

    /**
     * Sends the fields string with the app version name and emits the response's list; only the
     * outer response is null-checked, so the list itself may be null.
     */
    public Observable<List<CouponEntity>> getCoupons(String fields) {
        return service.fetchCouponList(fields, BaseApplication.instance().getVersionName())
                .compose(new RemoteTransformerWrapper<RemoteResponse<CouponListEntity>>(context))
                .filter(new Func1<RemoteResponse<CouponListEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CouponListEntity> couponListEntityRemoteResponse) {
                        return couponListEntityRemoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<CouponListEntity>, List<CouponEntity>>() {
                    @Override
                    public List<CouponEntity> call(RemoteResponse<CouponListEntity> couponListEntityRemoteResponse) {
                        // A null response payload throws NullPointerException here, which RxJava's
                        // map passes to the subscriber's onError.
                        return couponListEntityRemoteResponse.response.list;
                    }
                });
    }

    /**
     * Calls createCoupon and emits the Long the server returns for the new coupon.
     */
    public Observable<Long> createCoupon(String fields) {
        // The request map holds exactly two keys, "version" and "fields".
        Map<String, String> maps = new HashMap<>();
        maps.put("version", BaseApplication.instance().getVersionName());
        maps.put("fields", fields);
        return service.createCoupon(maps)
                .compose(new RemoteTransformerWrapper<LongResponse>(context))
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
     * Calls updateCoupon for the group with the new fields and emits the server's Boolean as it
     * stands, null included.
     */
    public Observable<Boolean> updateGroupCoupon(String groupId, String fields) {
        // Same map as createCoupon plus "group_id" naming the group to change.
        Map<String, String> map = new HashMap<>();
        map.put("version", BaseApplication.instance().getVersionName());
        map.put("group_id", groupId);
        map.put("fields", fields);
        return service.updateCoupon(map)
                .compose(new RemoteTransformerWrapper<BooleanResponse>(context))
                .filter(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        return booleanResponse != null;
                    }
                })
                .map(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        return booleanResponse.response;
                    }
                });
    }

    /**
     * Sends only "group_id", with no version, and emits the server's Boolean unchanged, so a false
     * or null result still reaches onNext.
     */
    public Observable<Boolean> invalidateGroupCoupon(String groupId) {
        Map<String, String> map = new HashMap<>();
        map.put("group_id", groupId);
        return service.invalidateCoupon(map)
                .compose(new RemoteTransformerWrapper<BooleanResponse>(context))
                .filter(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        return booleanResponse != null;
                    }
                })
                .map(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        return booleanResponse.response;
                    }
                });
    }


    /**
     * Same request shape and result handling as invalidateGroupCoupon, against the delete
     * endpoint.
     */
    public Observable<Boolean> deleteGroupCoupon(String groupId) {
        Map<String, String> map = new HashMap<>();
        map.put("group_id", groupId);
        return service.deleteCoupon(map)
                .compose(new RemoteTransformerWrapper<BooleanResponse>(context))
                .filter(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        return booleanResponse != null;
                    }
                })
                .map(new Func1<BooleanResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanResponse booleanResponse) {
                        return booleanResponse.response;
                    }
                });
    }


    public void shareCoupon(CouponEntity couponEntity, boolean outSideShare, String page) {
        // The title is the coupon_share_title string followed by the coupon name; Weibo and SMS
        // get the same text below.
        ShareData shareData = new ShareData(context.getString(R.string.coupon_share_title) + couponEntity.name,
                buildShareText(couponEntity), couponEntity.url, ShopUtils.getShopLogo());
        ShareChain shareChain = new ShareChain.Builder()
                .shareData(shareData)
                .weiboText(context.getString(R.string.coupon_share_title) + couponEntity.name)
                .smsText(context.getString(R.string.coupon_share_title) + couponEntity.name)
                .from(page)
                .build(context);
        // When outSideShare is true, a dialog lists six channels and is given the coupon url;
        // otherwise SMS is added as a seventh channel and share() is called directly.
        if (outSideShare) {
            shareChain.addWeChat()
                    .addWeChatMoments()
                    .addQQ()
                    .addQZone()
                    .addCopyUrl()
                    .addWeibo()
                    .showShareDialog(context.getString(R.string.coupon_share), couponEntity.url);
        } else {
            shareChain.addWeChat()
                    .addWeChatMoments()
                    .addQQ()
                    .addQZone()
                    .addCopyUrl()
                    .addWeibo()
                    .addSms()
                    .share();
        }
    }

    /**
     * Chooses the template by isAtLeast: without a minimum spend only the value is formatted in,
     * and with one the minimum comes first and the value second, so the format arguments follow
     * that order.
     */
    private String buildShareText(CouponEntity couponEntity) {

        return !couponEntity.isAtLeast ? String.format(context.getString(R.string.coupon_share_text_with_no_money_limit), couponEntity.getValue()) : String.format(context.getString(R.string.coupon_share_text_with_money_limit), couponEntity.getAtLeast(), couponEntity.getValue());
    }
}
