/*
 * Presenter for the overview screen's shared content. Most getters return an RxJava chain for one
 * remote record (shop info, shop state, delivery config, emergency notice, exhibitions,
 * dashboard). Each chain runs RemoteTransformerWrapper with the held context, drops null wrappers,
 * then emits the payload; callers subscribe. initService must run before the getters that use
 * overviewService. checkThirdDelivery subscribes by itself and either routes onward or shows a
 * dialog. The other methods open router pages or copy shop info into ShopUtils.
 */
package com.youzan.canyin.business.overview.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.common.entity.EmergencyEntity;
import com.youzan.canyin.business.overview.common.entity.ExhibitionEntity;
import com.youzan.canyin.business.overview.common.entity.ShopDashboardEntity;
import com.youzan.canyin.business.overview.common.entity.ShopStateEntity;
import com.youzan.canyin.business.overview.common.remote.OverviewService;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.shop.ShopInfo;
import com.youzan.canyin.common.entity.waimai.DeliveryResultEntity;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.qiniu.QiNiuImageUtils;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.Navigator;

import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * @描述 ${Overview的同屏显示内容，这个Presenter主要处理几个同时显示的公共内容} <br/>
 */
public class OverviewPresenter implements AbsPresenter {

    /**
     * Used for RemoteTransformerWrapper, ToastSubscriber and the router, and held for as long as
     * the presenter lives.
     */
    private Context context;
    /**
     * Null until initService runs. The shop state, emergency, exhibitions and dashboard getters
     * read it, so calling them first throws NullPointerException.
     */
    private OverviewService overviewService;

    public OverviewPresenter(Context context) {
        this.context = context;
    }

    public void initService() {
        overviewService = CanyinCarmenServiceFactory.createService(OverviewService.class);
    }

    /**
     * Does nothing. The subscription made in checkThirdDelivery is not kept, so there is nothing
     * here to cancel.
     */
    public void release() {

    }

    public Observable<ShopInfo> getShopInfoObservable() {
        // Navigator.invoke looks up the handler by the string "getShopInfo" and returns Object.
        // The cast is unchecked, so at runtime only the Observable type itself is checked. The
        // compose step turns each Response into its RemoteResponse body, as the filter's type
        // shows. Only null wrappers are dropped, so the emitted ShopInfo may be null.
        return ((Observable<Response<RemoteResponse<ShopInfo>>>) Navigator.invoke("getShopInfo", new Object[0]))
                .compose(new RemoteTransformerWrapper<RemoteResponse<ShopInfo>>(context))
                .filter(new Func1<RemoteResponse<ShopInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ShopInfo> shopInfoRemoteResponse) {
                        return shopInfoRemoteResponse != null;
                    }
                }).map(new Func1<RemoteResponse<ShopInfo>, ShopInfo>() {
                    @Override
                    public ShopInfo call(RemoteResponse<ShopInfo> shopInfoRemoteResponse) {
                        return shopInfoRemoteResponse.response;
                    }
                });
    }

    /**
     * 店铺状态获取
     */
    public Observable<ShopStateEntity> getShopStateObservable() {
        // Same chain as shop info but fed by overviewService.fetchShopState. A non-null wrapper
        // with a null payload still emits null.
        return overviewService.fetchShopState()
                .compose(new RemoteTransformerWrapper<RemoteResponse<ShopStateEntity>>(context))
                .filter(new Func1<RemoteResponse<ShopStateEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ShopStateEntity> shopStateWapperRemoteResponse) {
                        return shopStateWapperRemoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<ShopStateEntity>, ShopStateEntity>() {
                    @Override
                    public ShopStateEntity call(RemoteResponse<ShopStateEntity> shopStateRemoteResponse) {
                        return shopStateRemoteResponse.response;
                    }
                });

    }

    public Observable<WmConfigEntity> getWmConfigObservable() {
        return ((Observable<Response<RemoteResponse<WmConfigEntity>>>) Navigator.invoke("getWmConfig", new Object[0]))
                .compose(new RemoteTransformerWrapper<RemoteResponse<WmConfigEntity>>(context))
                .filter(new Func1<RemoteResponse<WmConfigEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WmConfigEntity> wmConfigEntityRemoteResponse) {
                        // Unlike the other getters, this also drops wrappers with a null payload,
                        // so subscribers never get a null WmConfigEntity; an empty payload just
                        // means no onNext.
                        return wmConfigEntityRemoteResponse != null && wmConfigEntityRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<WmConfigEntity>, WmConfigEntity>() {
                    @Override
                    public WmConfigEntity call(RemoteResponse<WmConfigEntity> wmConfigEntityRemoteResponse) {
                        return wmConfigEntityRemoteResponse.response;
                    }
                });
    }

    public Observable<EmergencyEntity> getEmergencyObservable() {
        // Emits the emergency payload as is; it may be null when the wrapper exists but holds
        // none.
        return overviewService.fetchEmergency()
                .compose(new RemoteTransformerWrapper<RemoteResponse<EmergencyEntity>>(context))
                .filter(new Func1<RemoteResponse<EmergencyEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<EmergencyEntity> emergencyEntityRemoteResponse) {
                        return emergencyEntityRemoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<EmergencyEntity>, EmergencyEntity>() {
                    @Override
                    public EmergencyEntity call(RemoteResponse<EmergencyEntity> emergencyEntityRemoteResponse) {
                        return emergencyEntityRemoteResponse.response;
                    }
                });
    }

    public Observable<List<ExhibitionEntity>> getExhibitionsObservable() {
        // The emitted list may be null. Utils.toViewPagerItems is marked @NonNull, so such a null
        // must not be passed to it.
        return overviewService.fetchExhibitions()
                .compose(new RemoteTransformerWrapper<RemoteResponse<List<ExhibitionEntity>>>(context))
                .filter(new Func1<RemoteResponse<List<ExhibitionEntity>>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<List<ExhibitionEntity>> exhibitionEntityRemoteList) {
                        return exhibitionEntityRemoteList != null;
                    }
                })
                .map(new Func1<RemoteResponse<List<ExhibitionEntity>>, List<ExhibitionEntity>>() {
                    @Override
                    public List<ExhibitionEntity> call(RemoteResponse<List<ExhibitionEntity>> exhibitionEntityRemoteList) {
                        return exhibitionEntityRemoteList.response;
                    }
                });
    }

    public Observable<ShopDashboardEntity> getShopDashboardObservable() {
        // Dashboard figures follow the same unwrap chain; the amount strings are converted later
        // by the entity's getters.
        return overviewService.fetchDashboard()
                .compose(new RemoteTransformerWrapper<RemoteResponse<ShopDashboardEntity>>(context))
                .filter(new Func1<RemoteResponse<ShopDashboardEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ShopDashboardEntity> shopDashboardEntityRemoteResponse) {
                        return shopDashboardEntityRemoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<ShopDashboardEntity>, ShopDashboardEntity>() {
                    @Override
                    public ShopDashboardEntity call(RemoteResponse<ShopDashboardEntity> emergencyEntityRemoteResponse) {
                        return emergencyEntityRemoteResponse.response;
                    }
                });
    }

    /**
     * Runs a delivery-address check fetched through Navigator by name. startLoading runs on
     * subscribe and endLoading when the stream ends. The filter drops a null wrapper or a null
     * payload; the stream then completes with no onNext, so nothing is opened and no dialog is
     * shown.
     */
    public void checkThirdDelivery(final Action0 startLoading, final Action0 endLoading) {
        ((Observable<Response<RemoteResponse<DeliveryResultEntity>>>) Navigator.invoke("deliveryThirdCheckAddress", new Object[0]))
                .compose(new RemoteTransformerWrapper<RemoteResponse<DeliveryResultEntity>>(context))
                .filter(new Func1<RemoteResponse<DeliveryResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<DeliveryResultEntity> deliveryResultEntityRemoteResponse) {
                        return deliveryResultEntityRemoteResponse != null && deliveryResultEntityRemoteResponse.response != null;
                    }
                }).map(new Func1<RemoteResponse<DeliveryResultEntity>, DeliveryResultEntity>() {
                    @Override
                    public DeliveryResultEntity call(RemoteResponse<DeliveryResultEntity> deliveryResultEntityRemoteResponse) {
                        return deliveryResultEntityRemoteResponse.response;
                    }
                }).doOnSubscribe(startLoading)
                .doOnTerminate(endLoading)
                .subscribe(new ToastSubscriber<DeliveryResultEntity>(context) {

                    @Override
                    public void onNext(DeliveryResultEntity deliveryResultEntity) {
                        showResult(deliveryResultEntity);
                    }

                    public void showResult(DeliveryResultEntity deliveryResultEntity) {
                        // A true result opens the router page with scheme canyin, host wm and path
                        // distribution_third, tagged with extra_origin "Overview". A false result
                        // shows a message dialog with the server's errorStr, or the built-in
                        // notice string when errorStr is empty.
                        if (deliveryResultEntity.result) {
                            ZanURLRouter.from(getContext())
                                    .setAction(Intent.ACTION_VIEW)
                                    .putExtra("extra_origin", "Overview")
                                    .setUri(ZanRouterUri.scheme("canyin")
                                            .host("wm")
                                            .path("distribution_third"))
                                    .navigate();
                        } else {
                            DialogUtil.showMessageDialog(
                                    getContext(),
                                    TextUtils.isEmpty(deliveryResultEntity.errorStr) ?
                                            getContext().getString(R.string.no_support_third_delivery_notice) :
                                            deliveryResultEntity.errorStr,
                                    R.string.know,
                                    false
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ToastSubscriber handles the error first; endLoading then runs only if
                        // one was supplied.
                        super.onError(e);
                        if (endLoading != null) {
                            endLoading.call();
                        }
                    }

                });
    }

    /**
     * Shows a three-button dialog with a listener only on the create option; the later option gets
     * null.
     */
    public void showCreateShopDialog(final Activity activity) {
        DialogUtil.showThreeButtonDialog(activity,
                R.string.no_shop_tip,
                R.string.goto_create,
                R.string.create_later,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        ZanURLRouter.from(activity)
                                .setAction(Intent.ACTION_VIEW)
                                .setUri(ZanRouterUri.scheme("canyin")
                                        .host("team")
                                        .path("create")
                                )
                                .navigate();
                        // Finishing the activity takes it off the back stack, so backing out of
                        // shop creation does not return to it.
                        activity.finish();
                    }
                }, null, false);
    }

    /**
     * 保存商铺信息到本地
     *
     * @param shopInfo 商铺信息
     */
    public void saveShopInfo(ShopInfo shopInfo) {
        // Copies the shop fields into ShopUtils storage, converting the logo through
        // QiNiuImageUtils.toImageUrl first. A null shopInfo throws here, before anything is
        // stored.
        ShopUtils.setKdtId(Long.valueOf(shopInfo.kdtId));
        ShopUtils.setShopLogo(QiNiuImageUtils.toImageUrl(shopInfo.logo));
        ShopUtils.setShopName(shopInfo.teamName);
        ShopUtils.setShopPhone(shopInfo.servicePhone);
        ShopUtils.setBusinessName(shopInfo.businessName);
        ShopUtils.setBusinessCode(shopInfo.business);
        ShopUtils.setContactPhone(shopInfo.contactMobile);
        ShopUtils.setAdminLevel(shopInfo.adminLevel);
    }

    public void openPreview() {
        // Opens the team preview page and passes the showcase preview URL as the extra
        // "webview_link_url".
        ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("webview_link_url", WapUrls.getPreviewShowcaseUrl())
                .setUri(ZanRouterUri.scheme("canyin")
                        .host("team")
                        .path("preview")
                )
                .navigate();
    }

    public void openWmMain() {
        // Opens the router page with host wm and path main, using the presenter's context.
        ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri.scheme("canyin")
                        .host("wm")
                        .path("main")
                )
                .navigate();
    }

    public void openDiancanMain() {
        // Opens the router page with host diancan and path main, in the same way as openWmMain.
        ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri.scheme("canyin")
                        .host("diancan")
                        .path("main")
                )
                .navigate();
    }
}
