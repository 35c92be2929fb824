/*
 * Backs the screen that takes dishes back off a dine-in order. loadOrder parses the goods JSON off
 * the main thread, stores each record item's attribute counts by item id, then gives the goods to
 * the view. retreatItem asks the server to remove one unit of a record item, sending that item's
 * counts reduced by one. Only on success are the stored counts replaced, the item updated and an
 * event posted. submitRetreat confirms the retreat for the order number, finishes the host
 * activity and posts an event. retreatItem reads goodsInfo, so loadOrder must have delivered
 * first.
 */
package com.youzan.canyin.business.orders.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsInfo;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsItemEntity;
import com.youzan.canyin.business.orders.common.entity.RecordItem;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.remote.response.OpFoodResponse;
import com.youzan.canyin.business.orders.contract.RetreatFootContract;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RetreatFoodPresenter implements RetreatFootContract.Presenter {

    private RetreatFootContract.View view;
    private String orderNo;
    /**
     * Serialized EatinOrderDetailGoodsInfo. It is parsed each time loadOrder runs.
     */
    private String goodsJson;
    private OrderService orderService;
    /**
     * Null until parseGoodsInfo delivers. It stays null if parsing fails.
     */
    private EatinOrderDetailGoodsInfo goodsInfo;

    /**
     * Item id mapped to a map from attribute combination string to quantity. It is the client's
     * copy of the counts and changes only after the server accepts a removal.
     */
    private HashMap<Long, HashMap<String, Integer>> attributeCounts;

    public RetreatFoodPresenter(RetreatFootContract.View view, String goodsJson, String orderNo) {
        this.view = view;
        // Links the view back to this presenter as soon as it is built.
        this.view.setPresenter(this);
        this.goodsJson = goodsJson;
        this.orderNo = orderNo;
        this.orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
        attributeCounts = new HashMap<>();
    }

    @Override
    public void loadOrder() {
        parseGoodsInfo();
    }

    @Override
    public void submitRetreat() {
        closeOrder();
    }

    @Override
    public void retreatItem(RecordItem item) {
        sendRetreatItem(item);
    }

    private void sendRetreatItem(final RecordItem item) {

        final Map params = new HashMap();
        // Ids are sent as strings by concatenation, so a null boxed id would be sent as "null".
        params.put("type", "2");
        params.put("skuId", item.skuId + "");
        params.put("goodsId", item.goodsId + "");
        // Throws NullPointerException if the goods have not been parsed yet.
        params.put("diancanId", goodsInfo.diancanId + "");
        params.put("cartItemId", item.id + "");

        // The stored counts are edited on a copy, so a failed request leaves attributeCounts as it
        // was.
        final HashMap<String, Integer> attributes = new HashMap<>();
        if (attributeCounts.containsKey(item.id) && attributeCounts.get(item.id) != null) {
            attributes.putAll(attributeCounts.get(item.id));
        }
        // Items with no stored counts send no attributes parameter, and onNext then stores nothing
        // for them.
        if (attributes.size() > 0) {
            // one fewer of this attribute combination remains after the retreat
            if (StringUtil.isNotEmpty(item.recordAttributes) && attributes.containsKey(item.recordAttributes)) {
                // For example, {"spicy":2} with recordAttributes "spicy" sends {"spicy":1}, while
                // {"spicy":1} drops the key and sends {}.
                if (attributes.get(item.recordAttributes) > 1) {
                    attributes.put(item.recordAttributes, attributes.get(item.recordAttributes) - 1);
                } else {
                    attributes.remove(item.recordAttributes);
                }
            }
            params.put("attributes", JsonUtil.toJson(attributes));
        }

        orderService.operateCartFood(params)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<RemoteResponse<OpFoodResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<OpFoodResponse> response) {
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<OpFoodResponse>, OpFoodResponse>() {
                    @Override
                    public OpFoodResponse call(RemoteResponse<OpFoodResponse> response) {
                        return response.response;
                    }
                })
                .subscribe(new ToastSubscriber<OpFoodResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(OpFoodResponse response) {

                        // The reduced copy replaces the stored counts only when it was actually
                        // sent.
                        if (params.containsKey("attributes")) {
                            attributeCounts.put(item.id, attributes);
                        }
                        // The item is updated before the view redraws it and before listeners
                        // receive it in the event.
                        item.afterMinusOneGoods();
                        view.showRetreatItem(item);
                        EventUtils.post(new OrderActionNotificationEvent<>(item));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the toast subscriber handles the error, the row is redrawn with
                        // the item as it was.
                        view.showRetreatItem(item);
                    }
                });
    }

    private void closeOrder() {
        // Confirms the retreat for the whole order by its number.
        orderService.confirmRetreat(orderNo)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        return response;
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {

                    @Override
                    public void onNext(BaseResponse response) {
                        ((Activity)view.getViewContext()).finish();
                        // Posts a notification event built with true after the host activity has
                        // been asked to finish. The view context must be an Activity for the cast
                        // above.
                        EventUtils.post(new OrderActionNotificationEvent<>(true));
                    }
                });
    }

    private void parseGoodsInfo() {
        // JSON is parsed on the io scheduler and the result is delivered on the main thread, where
        // the counts map and the view are touched.
        Observable.just(goodsJson)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, EatinOrderDetailGoodsInfo>() {
                    @Override
                    public EatinOrderDetailGoodsInfo call(String s) {
                        return new Gson().fromJson(s, EatinOrderDetailGoodsInfo.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EatinOrderDetailGoodsInfo>() {
                    @Override
                    public void call(EatinOrderDetailGoodsInfo info) {
                        goodsInfo = info;
                        List<EatinOrderDetailGoodsItemEntity> list = goodsInfo.list;
                        // A missing goods list or record list is skipped, leaving the counts empty
                        // for those items.
                        if (list != null) {
                            for (EatinOrderDetailGoodsItemEntity entity : list) {
                                List<RecordItem> recordItems = entity.recordList;
                                if (recordItems != null) {
                                    for (RecordItem item : recordItems) {
                                        // A later record with the same id overwrites an earlier
                                        // one; a null attribute map is stored as is and skipped in
                                        // sendRetreatItem.
                                        attributeCounts.put(item.id, item.attributes);
                                    }
                                }
                            }
                        }
                        // The view gets the goods only after the counts are filled, so a retreat
                        // started from it finds them.
                        view.showGoodsInfo(goodsInfo);
                    }
                }, ActionError.getDefault());
    }

}
