/*
 * Drives the shopping-cart screen by loading the dining session, then fetching and polling its
 * cart. loadDiancan fetches the session and stores it in diancanResponse, then starts
 * loadShopCart. loadShopCart re-fetches every five seconds and retries five seconds after each
 * failure. refreshShopCart does a single fetch for use after edits, and falls back to loadDiancan
 * when no valid session is loaded. Every cart result passes through updateCartSummary, which
 * totals quantity and price for the footer. The package-private fields are shared with the sibling
 * subscriber classes, which read and write them directly.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.ShopCartDataManager;
import com.youzan.canyin.business.diancan.contract.ShoppingCartContract;
import com.youzan.canyin.business.diancan.entity.DianCanGoodsEntity;
import com.youzan.canyin.business.diancan.entity.DianCanSkuEntity;
import com.youzan.canyin.business.diancan.entity.ShopCartEntity;
import com.youzan.canyin.business.diancan.entity.ShopCartOpRecord;
import com.youzan.canyin.business.diancan.entity.ShopCartRecord;
import com.youzan.canyin.business.diancan.remote.DiancanService;
import com.youzan.canyin.business.diancan.remote.response.DiancanResponse;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ShoppingCartPresenter implements ShoppingCartContract.Presenter {
    /**
     * Null until loadDiancan delivers; loadShopCart, refreshShopCart and clearSellerMemo all
     * branch on it.
     */
    DiancanResponse diancanResponse;
    /**
     * Holds only the polling subscription; one-shot fetches are subscribed outside it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    String remark;
    /**
     * Set from the reservation response and passed to the goods-detail screen.
     */
    boolean prePay;
    /**
     * Formatted total written by updateCartSummary; stays null until the first cart arrives.
     */
    String priceText;
    /**
     * Assigned when an order is created with a positive id.
     */
    long businessOrderId;
    ShoppingCartContract.ShopCartView shopCartView;
    ShoppingCartContract.HeaderView headerView;
    ShoppingCartContract.FooterView footerView;
    private DiancanService diancanService;
    /**
     * Sum of price times quantity before the division by 100 used for display.
     */
    private long totalPrice;
    private long shopId;

    /**
     * Starts an endless poll of the current session's cart and pushes each result to the cart view
     * and footer summary.
     */
    private void loadShopCart() {
        // Unsubscribes any earlier poll so that at most one keeps running. With no session loaded,
        // polling simply stops.
        subscriptions.clear();
        if (diancanResponse != null) {
            Subscription subscription = diancanService
                    .getCart(diancanResponse.diancanId, diancanResponse.kdtId)
                    .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Void> observable) {
                            // 轮训 5s 后
                            return observable.delay(5L, TimeUnit.SECONDS);
                        }
                    })
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Throwable> observable) {
                            // 重试 5s后
                            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                                @Override
                                public Observable<?> call(Throwable throwable) {
                                    return Observable.timer(5L, TimeUnit.SECONDS);
                                }
                            });
                        }
                    })
                    .compose(new RemoteTransformerWrapper<RemoteResponse<ShopCartEntity>>(shopCartView.getViewContext()))
                    .map(new Func1<RemoteResponse<ShopCartEntity>, ShopCartEntity>() {
                        @Override
                        public ShopCartEntity call(RemoteResponse<ShopCartEntity> shopCartEntityRemoteResponse) {
                            return shopCartEntityRemoteResponse.response;
                        }
                    })
                    .subscribe(new ToastSubscriber<ShopCartEntity>(shopCartView.getViewContext()) {

                        @Override
                        public void onNext(ShopCartEntity shopCartEntity) {
                            applyCart(shopCartEntity);
                        }

                        public void applyCart(ShopCartEntity shopCartEntity) {
                            shopCartView.showShopCart(shopCartEntity);
                            // Summary follows the list so the footer matches what is displayed.
                            updateCartSummary(shopCartEntity);
                        }
                    });

            subscriptions.add(subscription);
        }

    }


    /**
     * Fetches the dining session for shopId, shows it in the header and footer, then starts cart
     * polling. The header loader is shown on subscribe and hidden on every outcome.
     */
    public void loadDiancan() {
        diancanService.getDiancan(shopId)
                .compose(new RemoteTransformerWrapper<RemoteResponse<DiancanResponse>>(headerView.getViewContext()))
                .map(new Func1<RemoteResponse<DiancanResponse>, DiancanResponse>() {
                    @Override
                    public DiancanResponse call(RemoteResponse<DiancanResponse> diancanResponseRemoteResponse) {
                        return diancanResponseRemoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        headerView.showLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    public void onLoadError(Throwable throwable) {
                        headerView.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<DiancanResponse>(headerView.getViewContext()) {
                    @Override
                    public void onNext(DiancanResponse diancanResponse) {
                        onDiancanLoaded(diancanResponse);
                    }

                    public void onDiancanLoaded(DiancanResponse diancanResponse) {
                        headerView.hideLoading();

                        headerView.showHeaderInfo(diancanResponse);
                        // Assigned before loadShopCart, which returns without polling while this
                        // field is null.
                        ShoppingCartPresenter.this.diancanResponse = diancanResponse;
                        footerView.showFooterInfo(ShoppingCartPresenter.this.diancanResponse);

                        loadShopCart();
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        headerView.hideLoading();
                    }
                });
    }

    /**
     * Returns true only when the wrapper, its payload and its order are all non-null and
     * order.status is 2 or 999; any other status gives false.
     */
    boolean isPaySuccess(RemoteResponse<PayStateResponse> payStateResponseRemoteResponse) {
        return payStateResponseRemoteResponse != null && payStateResponseRemoteResponse.response != null && payStateResponseRemoteResponse.response.order != null && (2 == payStateResponseRemoteResponse.response.order.status || 999 == payStateResponseRemoteResponse.response.order.status);
    }

    /**
     * Fetches the cart once, with no repeat or retry, and updates view and summary. This request
     * is not added to subscriptions, so loadShopCart's clear() does not cancel it.
     */
    public void refreshShopCart() {
        // A missing session or a diancanId of 0 or below falls back to loadDiancan, which ends by
        // starting the poll.
        if (diancanResponse != null && diancanResponse.diancanId > 0) {
            diancanService.getCart(diancanResponse.diancanId, diancanResponse.kdtId)
                    .compose(new RemoteTransformerWrapper<RemoteResponse<ShopCartEntity>>(shopCartView.getViewContext()))
                    .map(new Func1<RemoteResponse<ShopCartEntity>, ShopCartEntity>() {
                        @Override
                        public ShopCartEntity call(RemoteResponse<ShopCartEntity> shopCartEntityRemoteResponse) {
                            return shopCartEntityRemoteResponse.response;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            shopCartView.showLoading();
                        }
                    })
                    .subscribe(new ToastSubscriber<ShopCartEntity>(shopCartView.getViewContext()) {

                        @Override
                        public void onNext(ShopCartEntity shopCartEntity) {
                            applyCart(shopCartEntity);
                        }

                        public void applyCart(ShopCartEntity shopCartEntity) {

                            shopCartView.hideLoading();
                            shopCartView.showShopCart(shopCartEntity);
                            updateCartSummary(shopCartEntity);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            shopCartView.hideLoading();
                        }
                    });

        } else {
            loadDiancan();
        }
    }


    /**
     * Deletes the stored memo keyed by session, for example "sellerMemo_42" when diancanId is 42;
     * nothing happens when no session is loaded.
     */
    final void clearSellerMemo() {
        if (diancanResponse != null) {
            Prefs.getInstance().remove(String.format("%s_%s", "sellerMemo", diancanResponse.diancanId));
        }
    }


    /**
     * Totals item count and price over every operation record in every cart record and sends both
     * to the footer. A null cart leaves the footer untouched.
     */
    private void updateCartSummary(ShopCartEntity shopCartEntity) {
        if (shopCartEntity != null) {
            long totalQuantity = 0;
            long totalPrice = 0;
            // A null record list or op list counts as empty, giving totals of 0 and a formatted
            // price of 0.
            if (shopCartEntity.shopCartRecordList != null) {
                for (ShopCartRecord record : shopCartEntity.shopCartRecordList) {
                    if (record.shopCartOpRecordList != null) {
                        for (ShopCartOpRecord op : record.shopCartOpRecordList) {
                            if (shopCartEntity.goodsEntityHashMap != null) {
                                DianCanGoodsEntity diancanGoodsEntity = shopCartEntity.goodsEntityHashMap.get(op.goodsId);
                                DianCanSkuEntity diancanSkuEntity = ShopCartDataManager.getInstance().getSkuEntity(op.skuId);
                                // A SKU price wins only when the SKU exists and has a non-empty
                                // value; for num 3 and SKU price 500 this adds 1500 even if the
                                // goods price differs.
                                if (diancanSkuEntity != null && StringUtil.isNotEmpty(diancanSkuEntity.value)) {
                                    totalPrice += diancanSkuEntity.price * op.num;
                                } else if (diancanGoodsEntity != null) {
                                    totalPrice += diancanGoodsEntity.price * op.num;
                                }
                            }
                            totalQuantity += op.num;
                        }
                    }
                }
            }
            // The local totalPrice shadows the field, so this copies the finished sum out.
            this.totalPrice = totalPrice;
            // The sum is divided by 100.0 before formatting: 1250 becomes 12.5, which DigitUtil
            // then formats.
            priceText = DigitUtil.formatDecimal(totalPrice / 100.0);
            // The quantity is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
            footerView.showOrderSummary((int) totalQuantity, priceText);
        }
    }


}
