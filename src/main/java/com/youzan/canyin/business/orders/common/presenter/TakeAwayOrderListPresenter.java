/*
 * Runs a takeaway order list screen. It pages order lists from a remote order service into one
 * shared in-memory list, runs per-order actions (confirm, refuse, send, tips, third-party delivery
 * calls) and hands results back through the view contract. Each remote call is an RxJava chain
 * composed with the same RemoteTransformerWrapper, with hooks that show and hide loading and
 * subscribers that turn errors into toasts or dialogs. The list loaders share pageNo, orderList
 * and lastPageOrders: code 161 replaces the list, 162 merges a reloaded page and 163 appends the
 * next page. Tab counts live in one cached event object; remote fetches refresh it and local order
 * actions adjust it before reposting it on the event bus.
 */
package com.youzan.canyin.business.orders.common.presenter;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.adapter.TakeAwayOrderHelper;
import com.youzan.canyin.business.orders.common.contract.TakeAwayOrderListContract;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.remote.response.OrderListResponse;
import com.youzan.canyin.business.orders.common.remote.response.QueryDeliveryFeeResponse;
import com.youzan.canyin.business.orders.common.remote.response.TipResponse;
import com.youzan.canyin.business.orders.common.utils.PrintOrderUtil;
import com.youzan.canyin.common.entity.order.OrderTabNumEntity;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.event.OrderTabNumChangedEvent;
import com.youzan.canyin.common.print.AvailablePrinterCallback;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.print.PrinterWrapper;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.order.OrderTabNumResponse;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.router.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Printers, printer settings and printer dialogs are reached through Navigator.invoke by name, not
 * through direct calls. All list and tab-count state is per instance and is changed only from the
 * subscriber callbacks below.
 */
public class TakeAwayOrderListPresenter implements TakeAwayOrderListContract.Presenter {
    private OrderService orderService;
    private TakeAwayOrderListContract.View view;
    /**
     * The list given to view.showOrderList. It is cleared only by a 161 load, appended by 163, and
     * patched in place by 162.
     */
    private List<OrderEntity> orderList;
    /**
     * Holds the orders of the latest successful 161 or 163 page. mergeOrderList refuses to run
     * while this is null, so a 162 reload before any first page has arrived changes nothing.
     */
    private List<OrderEntity> lastPageOrders;
    /**
     * Cached tab counts. This is null until fetchTabNum finishes once, and updateTabNum does
     * nothing while it is null.
     */
    private OrderTabNumChangedEvent tabNumEvent;
    /**
     * Last page requested by the 161 and 163 modes, starting at 1; the 162 mode computes its page
     * from the item count instead.
     */
    private int pageNo = 1;

    /**
     * Hands itself to the view and builds the order service from the shared factory. orderList
     * starts empty so later loads can clear or append without null checks.
     */
    public TakeAwayOrderListPresenter(TakeAwayOrderListContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
        orderList = new ArrayList<>();
    }

    /**
     * Starts over at page 1 with page size 10 and replaces the list (code 161). It writes pageNo
     * and pageSize into the caller's map, so that map carries them into any later call. Tab counts
     * and delivery config are refreshed only when type equals TAKEAWAY.
     */
    @Override
    public void loadOrdersByFilter(String type, HashMap<String, String> filters) {
        pageNo = 1;
        filters.put("pageNo", pageNo + "");
        filters.put("pageSize", "10");
        loadOrderList(161, filters);
        if (TextUtils.equals(type, "TAKEAWAY")) {
            fetchTabNum();
            fetchWaimaiConfig();
        }
    }

    /**
     * Reloads one page and merges it into the list (code 162) instead of resetting it. The page is
     * totalItemCount / 10 + 1 with integer division: 25 items give page 3, and 20 items also give
     * page 3. Once pageNo is above 10, the method falls back to a full reload from page 1.
     */
    @Override
    public void loadOrdersByFilterPage(String type, HashMap<String, String> filters, int totalItemCount) {
        if (pageNo > 10) {
            loadOrdersByFilter(type, filters);
        } else {
            filters.put("pageNo", (totalItemCount / 10 + 1) + "");
            filters.put("pageSize", "10");
            loadOrderList(162, filters);
            if (TextUtils.equals(type, "TAKEAWAY")) {
                fetchTabNum();
                fetchWaimaiConfig();
            }
        }
    }

    /**
     * Fetches the next page and appends it (code 163). pageNo is raised before the request and
     * lowered again by the error handler in loadOrderList. With pageNo at 2, a failed load leaves
     * it at 2 and the next try asks for page 3 again. Unlike the filter loads, this refreshes the
     * delivery config but not the tab counts.
     */
    @Override
    public void loadOrders(HashMap<String, String> filterParams) {
        pageNo++;
        filterParams.put("pageNo", pageNo + "");
        filterParams.put("pageSize", "10");
        loadOrderList(163, filterParams);
        fetchWaimaiConfig();
    }

    /**
     * Fetches the shop's takeaway config and stores its delivery flags in Prefs. Responses with no
     * payload are filtered out and write nothing. Errors are left to ToastSubscriber. The method
     * is public and is also re-run by handleActionResult for one error code.
     */
    public void fetchWaimaiConfig() {
        orderService.getTakeawayConfig("shop")
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .filter(new Func1<RemoteResponse<WmConfigEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WmConfigEntity> OrderListResponse) {
                        return OrderListResponse != null && OrderListResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<WmConfigEntity>, WmConfigEntity>() {
                    @Override
                    public WmConfigEntity call(RemoteResponse<WmConfigEntity> OrderListResponse) {
                        return OrderListResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        saveWaimaiConfig((WmConfigEntity) o);
                    }

                    // Turns the numeric config fields into booleans. isThirdDelivery and
                    // isAutoCall are true only when they equal 1, and the third flag is true only
                    // when deliveryChannel is 1.
                    private void saveWaimaiConfig(WmConfigEntity response) {
                        boolean isThirdDelivery = response.isThirdDelivery == 1;
                        boolean isAutoCall = response.isAutoCall == 1;
                        boolean isDadaAccount = (response.deliveryChannel == 1);
                        // This loop only ever writes true to the first key. It needs
                        // deliveryChannel 2 plus a status entry for channel 2 with status 2, and
                        // it stops at the first match. Otherwise it leaves any value stored
                        // earlier untouched. The status list must be non-null for the loop to run.
                        for (WmConfigEntity.DeliveryChannelStatus status : response.deliveryChannelStatusLists) {
                            if (response.deliveryChannel == 2 && status.deliveryChannel == 2 && status.status == 2) {
                                Prefs.getInstance().put("CAN_USE_FENGNIAO", true);
                                break;
                            }
                        }

                        Prefs.getInstance().put("IS_THIRD_DELIVERY", isThirdDelivery);
                        Prefs.getInstance().put("IS_AUTO_CALL", isAutoCall);
                        Prefs.getInstance().put("IS_DADA", isDadaAccount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Asks Navigator for the available printers, with loading shown between onStart and onFinish.
     * It then prints the order on the printers that qualify for takeaway receipts.
     */
    @Override
    public void printOrder(final OrderEntity order, final boolean allowChoosePrinter, final View anchor, final PrintCallback callback) {
        Navigator.invoke("getAvailablePrinters", view.getViewContext(),
                new AvailablePrinterCallback() {
                    @Override
                    public void onStart() {
                        view.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onAvailable(List<PrinterWrapper> printers) {
                        // A printer qualifies if its remote side reports supportWaimai. Otherwise
                        // it qualifies if it has a local side whose settings have printLogo set. A
                        // wrapper whose remote side does not support takeaway falls through to
                        // this local check.
                        List<PrinterWrapper> supportWaimaiPrinters = new ArrayList<PrinterWrapper>();
                        for (PrinterWrapper printerWrapper : printers) {
                            if (printerWrapper.remotePrinter != null
                                    && printerWrapper.remotePrinter.supportWaimai()) {
                                supportWaimaiPrinters.add(printerWrapper);
                            } else if (printerWrapper.localPrinter != null) {
                                // Settings are fetched separately for each local printer, and the
                                // cast assumes the routed call returns
                                // PanzerPrinterSettingsEntity.
                                PanzerPrinterSettingsEntity settings =
                                        (PanzerPrinterSettingsEntity) Navigator.invoke(
                                                "getLocalPrinterSettings", printerWrapper.localPrinter);
                                if (settings.printLogo) {
                                    supportWaimaiPrinters.add(printerWrapper);
                                }
                            }
                        }

                        // When choosing is allowed, no printer opens the no-printer dialog with a
                        // reason text, exactly one prints at once, and two or more open a chooser
                        // anchored on anchor that prints on the tapped printer. When choosing is
                        // not allowed, the order goes to every qualifying printer with the same
                        // callback, and nothing is shown when none qualify.
                        if (allowChoosePrinter) {
                            if (supportWaimaiPrinters.isEmpty()) {
                                Navigator.invoke("showNoAvailablePrinterDialog", view.getViewContext(),
                                        Res.getString(R.string.orders_waimai_print_not_support));
                            } else if (supportWaimaiPrinters.size() == 1) {
                                PrintOrderUtil.printOrderWithPrinter(view.getViewContext(), order, supportWaimaiPrinters.get(0), callback);
                            } else {
                                PrintOrderUtil.showPrinterChooser(view.getViewContext(), anchor, supportWaimaiPrinters,
                                        new PrintOrderUtil.OnPrinterClickListener() {
                                            @Override
                                            public void onPrinterClick(PrinterWrapper printerConfig) {
                                                PrintOrderUtil.printOrderWithPrinter(view.getViewContext(), order, printerConfig, callback);
                                            }
                                        });
                            }
                        } else {
                            for (PrinterWrapper printer : supportWaimaiPrinters) {
                                PrintOrderUtil.printOrderWithPrinter(view.getViewContext(), order, printer, callback);
                            }
                        }
                    }

                    // A failed printer lookup is silent unless choosing was allowed. In that case
                    // the dialog opens without the reason text used above.
                    @Override
                    public void onError() {
                        if (allowChoosePrinter) {
                            Navigator.invoke("showNoAvailablePrinterDialog", view.getViewContext());
                        }
                    }
                });
    }

    /**
     * Reads the tip already on the order and opens the tip picker with a starting value. Loading
     * is hidden by the terminate hook and again in handleError.
     */
    @Override
    public void loadDeliveryTip(final OrderEntity orderEntity, final String action) {
        orderService.getDeliveryTip(orderEntity.fullOrderInfo.mainOrderInfo.orderNo)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<RemoteResponse<TipResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<TipResponse> response) {
                        return response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<TipResponse>, TipResponse>() {
                    @Override
                    public TipResponse call(RemoteResponse<TipResponse> response) {
                        return response.response;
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
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleTip((TipResponse) o);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        super.handleError(e);
                        view.hideLoading();
                    }

                    // The server tip is divided by 100 with integer division and then raised by
                    // one. So 250 gives 3, 100 gives 2, and 0 or less gives 1. addDeliveryTip
                    // multiplies the picked value back by 100.
                    private void handleTip(TipResponse response) {
                        int tips = 1;
                        if (response.tip > 0) {
                            tips = response.tip / 100 + 1;
                        }
                        view.showTipPicker(orderEntity, action, tips);
                    }
                });
    }

    /**
     * Sends the tip as tips * 100 in string form, so a pick of 3 goes out as "300" together with
     * the order number. Success only shows a toast; the list is not reloaded here.
     */
    @Override
    public void addDeliveryTip(String orderNo, int tips) {
        Map<String, String> params = new HashMap<>();
        params.put("tips", tips * 100 + "");
        params.put("orderNo", orderNo);
        orderService.addDeliveryTip(params)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse OrderListResponse) {
                        return OrderListResponse != null;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse OrderListResponse) {
                        return OrderListResponse;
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
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        showAddTipSuccess((BaseResponse) o);
                    }

                    private void showAddTipSuccess(BaseResponse response) {
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.orders_add_tip_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }
                });

    }

    /**
     * Refuses the order on the app_wm channel. On success the view redraws that order and
     * updateTabNum(0) lowers the cached totuan by one. Server errors are shown as a toast with
     * their own message.
     */
    @Override
    public void refuseOrder(final OrderEntity orderEntity) {
        orderService.refuseOrder("app_wm", orderEntity.fullOrderInfo.mainOrderInfo.orderNo)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        return response;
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
                .subscribe(new BaseSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleRefused((BaseResponse) o);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        ToastUtil.showToastText(view.getViewContext(), e.getMessage());
                        view.hideLoading();
                    }

                    private void handleRefused(BaseResponse response) {
                        view.showOrderUpdate(orderEntity);
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.orders_refused);
                        updateTabNum(0);
                    }
                });
    }

    /**
     * Confirms the order on the app_wm channel. On success the view redraws it and updateTabNum(2)
     * moves one count from totuan to tosend. Both error paths also hide loading.
     */
    @Override
    public void confirmOrder(final OrderEntity orderEntity, final PrintCallback callback) {
        orderService.confirmOrder("app_wm", orderEntity.fullOrderInfo.mainOrderInfo.orderNo)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        return response;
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
                .subscribe(new BaseSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleConfirmed((BaseResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        ToastUtil.showToastText(view.getViewContext(), e.getMessage());
                        view.hideLoading();
                    }

                    private void handleConfirmed(BaseResponse response) {
                        view.showOrderUpdate(orderEntity);
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.orders_confirmed);
                        updateTabNum(2);
                        // After a confirmation, the order is printed on each local available
                        // printer whose settings have printLogo set. This uses printOrderToDevice
                        // with a DeviceInfo, not the PrinterWrapper path used by printOrder.
                        List<DeviceInfo> printers = (List<DeviceInfo>) Navigator.invoke("getLocalAvailablePrinters");
                        for (DeviceInfo printer : printers) {
                            PanzerPrinterSettingsEntity settings = (PanzerPrinterSettingsEntity) Navigator.invoke("getLocalPrinterSettings", printer);
                            if (settings.printLogo) {
                                PrintOrderUtil.printOrderToDevice(view.getViewContext(), orderEntity, printer, callback);
                            }
                        }
                    }
                });
    }

    /**
     * Marks the order as sent. The view redraws it and updateTabNum(1) lowers tosend by one.
     * Unlike refuse and confirm, no channel argument is passed.
     */
    @Override
    public void expressOrder(final OrderEntity orderEntity) {
        orderService.expressOrder(orderEntity.fullOrderInfo.mainOrderInfo.orderNo)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        return response;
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
                .subscribe(new BaseSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleSendGoods((BaseResponse) o);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        ToastUtil.showToastText(view.getViewContext(), e.getMessage());
                        view.hideLoading();
                    }

                    private void handleSendGoods(BaseResponse response) {
                        view.showOrderUpdate(orderEntity);
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.orders_send_goods);
                        updateTabNum(1);
                    }
                });
    }

    /**
     * Loads the takeaway tab counts and publishes them on the event bus. The same
     * OrderTabNumChangedEvent object is reused for every post.
     */
    public void fetchTabNum() {
        orderService.getTakeawayTabCount()
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<OrderTabNumResponse, Boolean>() {
                    @Override
                    public Boolean call(OrderTabNumResponse OrderListResponse) {
                        return OrderListResponse != null && OrderListResponse.response != null;
                    }
                })
                .map(new Func1<OrderTabNumResponse, OrderTabNumEntity>() {
                    @Override
                    public OrderTabNumEntity call(OrderTabNumResponse OrderListResponse) {
                        return OrderListResponse.response;
                    }
                })
                .subscribe(new BaseSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        updateTabNumEvent((OrderTabNumEntity) o);
                    }

                    // After a server error, if no event exists yet, one is created around an empty
                    // count entity but not posted. This gives updateTabNum something to adjust. An
                    // existing event is kept unchanged.
                    @Override
                    public void handleError(ErrorResponseException e) {
                        if (tabNumEvent == null) {
                            tabNumEvent = new OrderTabNumChangedEvent(new OrderTabNumEntity());
                        }
                    }

                    // The first successful fetch always posts. After that, a post happens only
                    // when totuan or tosend differ, and then the cached entity is replaced by the
                    // fetched one. For example, cached 3/1 and fetched 3/1 posts nothing, while
                    // fetched 2/2 replaces the entity and posts.
                    private void updateTabNumEvent(OrderTabNumEntity entity) {
                        if (tabNumEvent == null) {
                            tabNumEvent = new OrderTabNumChangedEvent(entity);
                            EventUtils.post(tabNumEvent);
                        } else if (isTabNumChanged(entity, tabNumEvent.mOrderTabNumEntity)) {
                            tabNumEvent.mOrderTabNumEntity = entity;
                            EventUtils.post(tabNumEvent);
                        }
                    }
                });
    }

    /**
     * Works in two steps. First it quotes the delivery fee and passes a confirm callback to the
     * view. Only when onConfirm runs does it request third-party delivery with the order's items
     * and tip, so without confirmation no delivery call is made.
     */
    @Override
    public void callDelivery(final OrderEntity orderEntity, final int tips) {
        queryDeliveryFee(orderEntity, new OnDeliveryFeeConfirmCallback() {
            @Override
            public void onConfirm() {
                handleActionResult(orderService.callThirdPartyDelivery(buildDeliveryParams(orderEntity, tips)));
            }
        });
    }

    /**
     * Uses the same result handling as callDelivery but has no fee step; only the order number is
     * sent.
     */
    @Override
    public void recallDelivery(final OrderEntity orderEntity) {
        handleActionResult(orderService.recallThirdPartyDelivery(orderEntity.fullOrderInfo.mainOrderInfo.orderNo));
    }

    @Override
    public void cancelDeliveryCall(final OrderEntity orderEntity) {
        handleActionResult(orderService.cancelThirdPartyDelivery(orderEntity.fullOrderInfo.mainOrderInfo.orderNo));
    }

    /**
     * Item info is serialized to JSON with a new Gson. tips is added only when it is positive and
     * is scaled by 100, so 2 becomes "200" and 0 leaves the key out.
     */
    private Map<String, String> buildDeliveryParams(OrderEntity orderEntity, int tips) {
        Map<String, String> deliveryParams = new HashMap<>();
        deliveryParams.put("orderNo", orderEntity.fullOrderInfo.mainOrderInfo.orderNo);
        deliveryParams.put("goodsParmList", new Gson().toJson(orderEntity.fullOrderInfo.itemInfo));
        if (tips > 0) {
            deliveryParams.put("tips", tips * 100 + "");
        }
        return deliveryParams;
    }

    /**
     * Shared loader for the three list modes. A null map makes it do nothing, with no callback to
     * the view. Responses missing the payload or its orderList are filtered out, so the view gets
     * no list update for them, only the terminate hook.
     */
    private void loadOrderList(final int actionCode, HashMap<String, String> filterParams) {
        if (filterParams != null) {
            orderService.getOrderList(filterParams)
                    .compose(new RemoteTransformerWrapper(view.getViewContext()))
                    .filter(new Func1<RemoteResponse<OrderListResponse>, Boolean>() {
                        @Override
                        public Boolean call(RemoteResponse<OrderListResponse> OrderListResponse) {
                            return OrderListResponse != null && OrderListResponse.response != null && OrderListResponse.response.orderList != null;
                        }
                    })
                    .map(new Func1<RemoteResponse<OrderListResponse>, OrderListResponse>() {
                        @Override
                        public OrderListResponse call(RemoteResponse<OrderListResponse> OrderListResponse) {
                            return OrderListResponse.response;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // use the progress bar
                            if (actionCode == 161 ||
                                    actionCode == 162) {
                                view.startRefreshing();
                            }
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Only the 161 and 162 modes use the refreshing indicator; a 163 page
                            // load never starts or stops it.
                            if (actionCode == 161 ||
                                    actionCode == 162) {
                                view.stopRefreshing();
                            }
                        }
                    })
                    .subscribe(new ToastSubscriber(view.getViewContext()) {
                        @Override
                        public void onNext(Object o) {
                            handleOrderList((OrderListResponse) o);
                        }

                        // On failure, a 163 load gives back its page number. The view is told with
                        // a null list and a success flag of false, and the refreshing indicator is
                        // stopped here as well as in the terminate hook.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (actionCode == 163) {
                                pageNo--;
                            }
                            view.showOrderList(null, actionCode, false, false);
                            if (actionCode == 161 ||
                                    actionCode == 162) {
                                view.stopRefreshing();
                            }
                        }

                        private void handleOrderList(OrderListResponse response) {
                            if (response == null || response.orderList == null) {
                                return;
                            }
                            // 161 replaces the list and 163 appends to it, and both remember the
                            // page in lastPageOrders. 162 merges by order number and leaves
                            // lastPageOrders unchanged.
                            switch (actionCode) {
                                case 161:
                                    orderList.clear();
                                    orderList.addAll(response.orderList);
                                    lastPageOrders = response.orderList;
                                    break;
                                case 162:
                                    // merge the reloaded page into the current order list
                                    mergeOrderList(orderList, response.orderList);
                                    break;
                                case 163:
                                    orderList.addAll(response.orderList);
                                    lastPageOrders = response.orderList;
                                    break;
                                default:
                                    break;
                            }
                            // The view always receives the shared orderList, not the page alone,
                            // together with hasNext from this response.
                            view.showOrderList(orderList, actionCode, true, response.hasNext);
                        }
                    });
        }
    }

    /**
     * Common subscriber for calling, recalling and cancelling third-party delivery. Success
     * reloads the order the view has on screen, and server errors are sorted by code before
     * loading is hidden.
     */
    private void handleActionResult(Observable<Response<BaseResponse>> business) {
        business.compose(new RemoteTransformerWrapper(view.getViewContext()))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        return response;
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
                .subscribe(new BaseSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((BaseResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    private void handleSuccess(BaseResponse response) {
                        view.reloadAtVisibleOrder();
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // Code 220600203 opens a three-button dialog whose first button opens the
                        // recharge pay URL, and it reloads the visible order right away. Code
                        // 220600204 shows a message dialog and reloads. Code 220800110 shows a
                        // toast and refetches the delivery config instead of reloading. Any other
                        // code shows its message as a toast and reloads.
                        if (220600203 == e.code) {
                            DialogUtil.showThreeButtonDialog(view.getViewContext(),
                                    R.string.orders_balance_error,
                                    R.string.orders_top_up,
                                    R.string.orders_no_top_up,
                                    new DialogUtil.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            ActionUtil.openUrl(view.getViewContext(), WapUrls.getRechargePayUrl());
                                        }
                                    }, null, false);
                            view.reloadAtVisibleOrder();
                        } else if (220600204 == e.code) {
                            DialogUtil.showResMessageDialog(view.getViewContext(), R.string.orders_support_send_error_msg, R.string.know, false);
                            view.reloadAtVisibleOrder();
                        } else if (220800110 == e.code) {
                            ToastUtil.showToastText(view.getViewContext(), e.getMessage());
                            fetchWaimaiConfig();
                        } else {
                            ToastUtil.showToastText(view.getViewContext(), e.getMessage());
                            view.reloadAtVisibleOrder();
                        }
                        view.hideLoading();
                    }
                });
    }

    /**
     * Sends the receiver's phone, name, address parts and coordinates, plus the formatted paid
     * amount, to get a fee quote. The quote goes to the view together with the confirm callback.
     */
    private void queryDeliveryFee(OrderEntity o, final OnDeliveryFeeConfirmCallback callback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("buyerPhone", o.fullOrderInfo.orderAddressInfo.receiverTel);
        paramsMap.put("buyerName", o.fullOrderInfo.orderAddressInfo.receiverName);
        paramsMap.put("orderPrice", TakeAwayOrderHelper.formatRealPay(o.fullOrderInfo.paymentInfo));
        paramsMap.put("orderNo", o.fullOrderInfo.mainOrderInfo.orderNo);
        paramsMap.put("buyerProvinceName", o.fullOrderInfo.orderAddressInfo.deliveryProvince);
        paramsMap.put("buyerCityName", o.fullOrderInfo.orderAddressInfo.deliveryCity);
        paramsMap.put("buyerCountyName", o.fullOrderInfo.orderAddressInfo.deliveryDistrict);
        paramsMap.put("buyerAddress", o.fullOrderInfo.orderAddressInfo.deliveryStreet);
        paramsMap.put("buyerLng", o.fullOrderInfo.orderAddressInfo.deliveryLon);
        paramsMap.put("buyerLat", o.fullOrderInfo.orderAddressInfo.deliveryLat);
        // Loading is shown on subscribe and hidden by hand in both showDeliveryFee and onError,
        // because this chain has no terminate hook. A null quote hides loading without showing the
        // confirm dialog.
        orderService.queryDeliveryFee(paramsMap)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .map(new Func1<RemoteResponse<QueryDeliveryFeeResponse>, QueryDeliveryFeeResponse>() {
                    @Override
                    public QueryDeliveryFeeResponse call(RemoteResponse<QueryDeliveryFeeResponse> response) {
                        return response != null ? response.response : null;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        showDeliveryFee((QueryDeliveryFeeResponse) o);
                    }

                    private void showDeliveryFee(QueryDeliveryFeeResponse response) {
                        if (response != null) {
                            view.showDeliveryFeeConfirm(response, callback);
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

    // 需要合并的单子 根据单号来判断，如果单号相同，需要把最新的数据设置进去
    private void mergeOrderList(List<OrderEntity> currentlyList, List<OrderEntity> orderList) {
        // Does nothing until a 161 or 163 load has set lastPageOrders.
        if (currentlyList == null || orderList == null || lastPageOrders == null) {
            return;
        }

        // An incoming order whose number matches an existing one replaces it in place and is
        // removed from the incoming list, which is the response's own list. Whatever remains is
        // appended at the end. Example: current A,B,C with incoming B',D gives A,B',C,D.
        for (Iterator<OrderEntity> iterator = orderList.iterator(); iterator.hasNext(); ) {
            OrderEntity nextOrder = iterator.next();
            for (int i = 0; i < currentlyList.size(); i++) {
                String orderNoCurrent = currentlyList.get(i).fullOrderInfo.mainOrderInfo.orderNo;
                String orderNoNext = nextOrder.fullOrderInfo.mainOrderInfo.orderNo;
                if (orderNoCurrent.equals(orderNoNext)) {
                    iterator.remove();
                    currentlyList.set(i, nextOrder);
                }
            }
        }
        currentlyList.addAll(orderList);
    }

    /**
     * Returns false when either entity is null. Otherwise it is true only if totuan or tosend
     * differ; no other fields are compared.
     */
    private boolean isTabNumChanged(OrderTabNumEntity tabNum, OrderTabNumEntity oldTabNum) {
        return oldTabNum != null && tabNum != null &&
                (tabNum.totuan != oldTabNum.totuan
                        || tabNum.tosend != oldTabNum.tosend);
    }

    // 0: refused, 1: goods sent, 2: confirmed
    private void updateTabNum(int actionCode) {
        // Adjusts the cached counts locally without asking the server, then reposts the same
        // event. Nothing happens before fetchTabNum has produced an event. An unknown code still
        // reposts the unchanged counts.
        if (tabNumEvent == null) {
            return;
        }
        switch (actionCode) {
            case 2:
                tabNumEvent.mOrderTabNumEntity.totuan--;
                tabNumEvent.mOrderTabNumEntity.tosend++;
                break;
            case 0:
                tabNumEvent.mOrderTabNumEntity.totuan--;
                break;
            case 1:
                tabNumEvent.mOrderTabNumEntity.tosend--;
                break;
            default:
                break;
        }
        EventUtils.post(tabNumEvent);
    }

    /**
     * Passed to view.showDeliveryFeeConfirm. callDelivery sends its delivery request only when
     * onConfirm is called.
     */
    public interface OnDeliveryFeeConfirmCallback {
        void onConfirm();
    }
}
