/*
 * Loads what the order tab screen needs and caches it. selectTab gets the status categories for an
 * order type from OrderCache or, on a cache miss, from the server. Task then turns the first
 * returned category into a set with at most four visible tabs plus an overflow list, which the
 * view displays. For types other than DIANCAN, a cache miss also starts loadDeliveryConfig, which
 * writes delivery flags into Prefs rather than to the view. loadTabs records in Prefs whether the
 * shop's business code is "84", and updateTabStatus passes abnormal statuses to the view.
 */
package com.youzan.canyin.business.orders.common.presenter;

import com.tencent.open.utils.Global;
import com.youzan.canyin.business.orders.common.cache.OrderCache;
import com.youzan.canyin.business.orders.common.contract.OrderTabContract;
import com.youzan.canyin.business.orders.common.entity.OrderCategoriesEntity;
import com.youzan.canyin.business.orders.common.entity.OrderCategorySet;
import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.remote.response.OrderCategoriesResponse;
import com.youzan.canyin.common.entity.shop.ShopInfo;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.router.Navigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public class OrderTabPresenter implements OrderTabContract.Presenter{
    private OrderTabContract.View view;
    private OrderService orderService;

    public OrderTabPresenter(OrderTabContract.View view) {
        this.view = view;
        this.orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
        this.view.setPresenter(this);
    }

    //加载外卖全局配置
    public void loadDeliveryConfig() {
        // Fetches the shop-level delivery configuration and copies it into Prefs. The view's
        // loading indicator wraps the call, but no data reaches the view itself.
        orderService.getTakeawayConfig("shop")
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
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
                .filter(new Func1<RemoteResponse<WmConfigEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WmConfigEntity> wmConfigEntityRemoteResponse) {
                        // Drops null wrappers and wrappers without a payload, so onNext always
                        // receives a non-null entity.
                        return wmConfigEntityRemoteResponse != null && wmConfigEntityRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<WmConfigEntity>, WmConfigEntity>() {
                    @Override
                    public WmConfigEntity call(RemoteResponse<WmConfigEntity> wmConfigEntityRemoteResponse) {
                        return wmConfigEntityRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<WmConfigEntity>(view.getViewContext()) {
                    @Override
                    public void onNext(WmConfigEntity entity) {
                        // Each flag is an integer and only the value 1 counts as true; for
                        // example, an isAutoCall of 0 or 2 both store false.
                        boolean isThirdDelivery = entity.isThirdDelivery == 1;
                        boolean isAutoCall = entity.isAutoCall == 1;
                        boolean isDada = entity.deliveryChannel == 1;//1：达达，2：蜂鸟
                        // CAN_USE_FENGNIAO is only ever written as true, and only when the
                        // configured channel is 2 and some status entry for channel 2 has status
                        // 2. The loop stops at the first such entry, and if none matches, the
                        // stored flag keeps its earlier value.
                        for (WmConfigEntity.DeliveryChannelStatus deliveryChannelStatus : entity.deliveryChannelStatusLists) {
                            //蜂鸟要检查是否可用
                            if (entity.deliveryChannel == 2 &&
                                    deliveryChannelStatus.deliveryChannel == 2 && deliveryChannelStatus.status == 2) {
                                Prefs.getInstance().put("CAN_USE_FENGNIAO", true);
                                break;
                            }
                        }
                        // These three flags are rewritten on every successful load.
                        Prefs.getInstance().put("IS_THIRD_DELIVERY", isThirdDelivery);//是否接入第三方
                        Prefs.getInstance().put("IS_AUTO_CALL", isAutoCall);// 是否支持一键呼叫
                        Prefs.getInstance().put("IS_DADA", isDada);// 1达达 2蜂鸟
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Hides the indicator after the base subscriber's own error handling has
                        // run.
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void loadTabs() {
        // The router result is cast without a check, so "getShopInfo" must yield an Observable of
        // RemoteResponse<ShopInfo>. The application-wide context is used here instead of the
        // view's context.
        Observable<RemoteResponse<ShopInfo>> observable = (Observable<RemoteResponse<ShopInfo>>) Navigator.invoke("getShopInfo");
        observable.compose(new RemoteTransformerWrapper(Global.getContext()))
                .filter(new Func1<RemoteResponse<ShopInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ShopInfo> shopInfoRemoteResponse) {
                        // Only the wrapper is null-checked, so map can still emit a null ShopInfo;
                        // onNext guards against that case.
                        return shopInfoRemoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<ShopInfo>, ShopInfo>() {
                    @Override
                    public ShopInfo call(RemoteResponse<ShopInfo> shopInfoRemoteResponse) {
                        return shopInfoRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<ShopInfo>(Global.getContext()) {
                    @Override
                    public void onNext(ShopInfo shopInfo) {
                        // IS_CANYIN_TYPE is true only for a non-empty business code equal to "84".
                        // A null ShopInfo leaves the flag untouched.
                        if (shopInfo != null)
                            Prefs.getInstance().put("IS_CANYIN_TYPE",
                                    StringUtil.isNotEmpty(shopInfo.business) && shopInfo.business.equals("84"));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Any error stores false, so the flag has a defined value even after a
                        // failed load.
                        Prefs.getInstance().put("IS_CANYIN_TYPE", false);
                    }
                });
    }

    @Override
    public void selectTab(final String tabType) {
        // Wraps the tab type in an Observable so the cache lookup and any network call share one
        // subscriber and one loading indicator.
        Observable.just(tabType)
                .flatMap(new Func1<String, Observable<OrderCategorySet>>() {
                    @Override
                    public Observable<OrderCategorySet> call(String type) {
                        // A cached set is reused with no request; only a cache miss reaches the
                        // server.
                        OrderCategorySet categorySet = OrderCache.getInstance().getCategorySet(type);
                        Observable<OrderCategorySet> observable;
                        if (categorySet == null) {
                            Observable<Response<RemoteResponse<OrderCategoriesResponse>>> categoriesObservable;
                            // "DIANCAN" has its own endpoint. Every other type is requested by its
                            // type and also starts loadDeliveryConfig as a separate request. In
                            // this method, the delivery config is refreshed only when a
                            // non-DIANCAN type misses the cache.
                            if (type.equals("DIANCAN")) {
                                categoriesObservable = orderService.getDiancanOrderTabs();
                            } else {
                                categoriesObservable = orderService.getOrderTabsByType(type);
                                loadDeliveryConfig();//外卖全局配置
                            }
                            observable = Task.toCategorySetObservable(categoriesObservable);
                        } else {
                            observable = Observable.just(categorySet);
                        }
                        return observable;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Loading shows on subscription and hides on termination, whether the set
                        // came from the cache or the network.
                        view.showLoading();
                    }
                })
                .subscribe(new BaseSubscriber<OrderCategorySet>(view.getViewContext()) {
                    @Override
                    public void onNext(OrderCategorySet orderCategorySet) {
                        //put cache
                        OrderCache.getInstance().putCategorySet(tabType, orderCategorySet);
                        // The set is cached under the requested type before it is shown. If
                        // buildCategorySet produced null, that null is cached and shown too.
                        view.showCategories(orderCategorySet);
                    }

                    @Override
                    public void handleError(ErrorResponseException throwable) {
                        // On a remote error the view receives null, the same value it gets for an
                        // empty category list.
                        view.showCategories(null);
                    }
                });
    }

    @Override
    public void updateTabStatus(boolean hasAbnormalOrder, List<OrderStatusEntity> abnormalOrders) {
        // Acts only when the flag is set and the list is non-empty. Every entry whose status is
        // "ABNORMAL" is passed on, so several matches mean several showTabStatus calls.
        if (hasAbnormalOrder && abnormalOrders != null && abnormalOrders.size() >0){
            for (OrderStatusEntity status : abnormalOrders) {
                if (status.status.equals("ABNORMAL")){
                    view.showTabStatus(status);
                }
            }
        }
    }

    /**
     * Stateless helpers that turn a raw tab response into an OrderCategorySet.
     */
    private static class Task{
        static Observable<OrderCategorySet> toCategorySetObservable(Observable<Response<RemoteResponse<OrderCategoriesResponse>>> observable) {
            // Uses the transformer without a context. The filter lets through only responses with
            // at least one category, and only the first category is kept; its code becomes the
            // type of every status entry built from it.
            return observable.compose(new RemoteTransformerWrapper())
                    .filter(new Func1<RemoteResponse<OrderCategoriesResponse>, Boolean>() {
                        @Override
                        public Boolean call(RemoteResponse<OrderCategoriesResponse> orderCategoriesResponseRemoteResponse) {
                            return orderCategoriesResponseRemoteResponse != null &&
                                    orderCategoriesResponseRemoteResponse.response != null
                                    && orderCategoriesResponseRemoteResponse.response.categories != null &&
                                    orderCategoriesResponseRemoteResponse.response.categories.size() > 0;
                        }
                    })
                    .map(new Func1<RemoteResponse<OrderCategoriesResponse>, OrderCategoriesEntity>() {
                        @Override
                        public OrderCategoriesEntity call(RemoteResponse<OrderCategoriesResponse> orderCategoriesResponseRemoteResponse) {
                            return orderCategoriesResponseRemoteResponse.response.categories.get(0);
                        }
                    })
                    .map(new Func1<OrderCategoriesEntity, OrderCategorySet>() {
                        @Override
                        public OrderCategorySet call(OrderCategoriesEntity orderCategoriesEntity) {
                            return buildCategorySet(orderCategoriesEntity.code, orderCategoriesEntity.status);
                        }
                    });
        }

        /**
         * Builds one OrderStatusEntity per status and returns null when the status list is empty.
         */
        private static OrderCategorySet buildCategorySet(String type, List<OrderCategoriesEntity.Status> statuses) {
            List<OrderStatusEntity> categories = new ArrayList<>();
            for (OrderCategoriesEntity.Status status : statuses) {
                OrderStatusEntity orderStatusCategory = new OrderStatusEntity(type, status.statusCode, status.statusName);
                categories.add(orderStatusCategory);
            }
            if (categories == null || categories.isEmpty())
                return null;
            OrderCategorySet categorySet = new OrderCategorySet();
            categorySet.normalCategories = new ArrayList<>();
            categorySet.moreCategories = new ArrayList<>();

            Iterator<OrderStatusEntity> categoryIterator = categories.iterator();
            while (categoryIterator.hasNext()) {
                OrderStatusEntity category = categoryIterator.next();
                if (category == null)
                    categoryIterator.remove();
            }
            // With four or fewer statuses, all become visible tabs. With more, the first three are
            // visible and the rest go to moreCategories, so six statuses give three and three, and
            // four give four and none.
            if (categories.size() <= 4) {
                categorySet.normalCategories.addAll(categories);
            } else {
                for (int i = 0; i < categories.size(); i++) {
                    if (i < 3)
                        categorySet.normalCategories.add(categories.get(i));
                    else
                        categorySet.moreCategories.add(categories.get(i));
                }
            }
            return categorySet;
        }
    }
}
