/*
 * Drives the eat-in order list. It loads pages of orders into one in-memory list that the view
 * shows, prints a chosen order on a printer that supports eat-in tickets, and deletes a table's
 * order. queryOrdersByTabFiltered goes back to page 1 and replaces the list, and
 * queryOrdersFiltered fetches the next page and appends it. Both go through loadOrders, where the
 * action code 161, 162 or 163 decides how a page lands in orders. The fields orders, lastOrders
 * and page are shared by these calls: page is changed by the query methods before a request, and
 * the two lists change only when a response arrives.
 */
package com.youzan.canyin.business.orders.common.presenter;

import android.view.View;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.contract.EatinOrderListContract;
import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.remote.response.EatinOrderListResponse;
import com.youzan.canyin.business.orders.common.utils.PrintOrderUtil;
import com.youzan.canyin.common.print.AvailablePrinterCallback;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.print.PrinterWrapper;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.router.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Func1;

public class EatinOrderListPresenter implements EatinOrderListContract.Presenter {

    private EatinOrderListContract.View view;
    private OrderService orderService;

    /**
     * The full list shown by the view; the same instance is reused and passed to showOrderList on
     * every success.
     */
    private List<EatinOrderEntity> orders;
    /**
     * The page most recently fetched, which mergeOrders uses to know which entries to drop; it is
     * null until a 161 or 163 response arrives.
     */
    private List<EatinOrderEntity> lastOrders;
    /**
     * 1-based page number that loadOrders writes into the request parameters.
     */
    private int page = 1;

    public EatinOrderListPresenter(EatinOrderListContract.View view) {
        this.view = view;
        view.setPresenter(this);
        orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
        orders = new ArrayList<>();
    }

    @Override
    public void printOrder(final EatinOrderEntity entity, boolean isReprint, View anchorView,
                           final PrintCallback callback) {
        // Uses the same printer selection as the detail presenter's printOrder, but prints the
        // list entry through printEatinOrderWithPrinter.
        Navigator.invoke("getAvailablePrinters", view.getViewContext(),
                new AvailablePrinterCallback() {
                    @Override
                    public void onAvailable(List<PrinterWrapper> allPrinters) {
                        List<PrinterWrapper> availablePrinters = new ArrayList<>();
                        // A printer qualifies through remote eat-in support, or else through a
                        // local printer whose settings enable paper cutting.
                        for (PrinterWrapper printer : allPrinters) {
                            if (printer.remotePrinter != null && printer.remotePrinter.supportEatin()) {
                                availablePrinters.add(printer);
                            } else if (printer.localPrinter != null) {
                                PanzerPrinterSettingsEntity settingsEntity =
                                        (PanzerPrinterSettingsEntity) Navigator.invoke("getLocalPrinterSettings", printer.localPrinter);
                                if (settingsEntity.cutPaper) {
                                    availablePrinters.add(printer);
                                }
                            }
                        }

                        // Zero qualifying printers show the not-supported dialog, one prints at
                        // once, and two or more open a chooser anchored at anchorView.
                        if (availablePrinters.isEmpty()) {
                            Navigator.invoke("showNoAvailablePrinterDialog", view.getViewContext(),
                                    Res.getString(R.string.orders_eatin_print_not_support));
                        } else if (availablePrinters.size() == 1) {
                            //只有一个打印机，省去选择打印机的麻烦
                            PrintOrderUtil.printEatinOrderWithPrinter(view.getViewContext(), entity, availablePrinters.get(0), callback);
                        } else {
                            //有多个打印机，让店员选择一个
                            PrintOrderUtil.showPrinterChooser(view.getViewContext(), anchorView, availablePrinters, new PrintOrderUtil.OnPrinterClickListener() {
                                @Override
                                public void onPrinterClick(PrinterWrapper printer) {
                                    // Prints on the tapped printer with the entity and callback
                                    // captured from printOrder.
                                    PrintOrderUtil.printEatinOrderWithPrinter(view.getViewContext(), entity, printer, callback);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        view.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        Navigator.invoke("showNoAvailablePrinterDialog", view.getViewContext());
                    }

                    @Override
                    public void onError() {
                        view.hideLoading();
                    }
                }
        );
    }

    @Override
    public void cancelOrder(final String tableId) {
        // Deletes the table's order and posts a refresh event with null data.
        orderService.deleteTable(tableId)
                .compose(new RemoteTransformerWrapper<BaseResponse>(view.getViewContext()))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {
                        // Only a non-null response reaches onNext, so the success toast and the
                        // event depend on it.
                        return baseResponse != null;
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
                        // Loading is shown on subscribe and hidden by doOnTerminate whether the
                        // call succeeds or fails.
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onDeleted(baseResponse);
                    }

                    // The event carries null data and keeps the default success of false, unlike
                    // the detail presenter, which posts success true.
                    public void onDeleted(BaseResponse baseResponse) {
                        //提示删除成功
                        ToastUtil.showLongToastWithResId(view.getViewContext(), R.string.orders_delete_sucess);
                        //更新列表
                        EventUtils.post(new OrderActionNotificationEvent<EatinOrderEntity>(null));
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Keeps the base subscriber's error handling, then hides loading as
                        // doOnTerminate also does.
                        super.onError(ex);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void queryOrdersByTabFiltered(String orderType, HashMap<String, String> params) {
        // page is reset before loadOrders writes it into params, and action 161 makes the result
        // replace the whole list.
        page = 1;
        loadOrders(161, params);
    }

    @Override
    public void queryOrdersFiltered(HashMap<String, String> params) {
        // page is raised before the request and rolled back if the request fails.
        page++;
        // For example, after page 1 this sends page=2, and a failed request sets page back to 1.
        loadOrders(163, params);
    }

    // action: 161 刷新, 162 刷新并合并, 163 加载更多
    private void loadOrders(final int action, HashMap<String, String> params) {
        // A null params map skips the request, and any page change already made by the caller
        // stays in place.
        if (params != null) {
            // The page and a fixed pageSize of 10 are written into the caller's own map, which is
            // changed in place.
            params.put("page", "" + page);
            params.put("pageSize", "10");
            orderService.getDiancanOrderList(params)
                    .compose(new RemoteTransformerWrapper<RemoteResponse<EatinOrderListResponse>>(view.getViewContext()))
                    .filter(new Func1<RemoteResponse<EatinOrderListResponse>, Boolean>() {

                        @Override
                        public Boolean call(RemoteResponse<EatinOrderListResponse> eatinOrderListResponseRemoteResponse) {
                            // Responses without an order list are dropped, so showOrderList is not
                            // called for them.
                            return eatinOrderListResponseRemoteResponse != null && eatinOrderListResponseRemoteResponse.response != null &&
                                    eatinOrderListResponseRemoteResponse.response.eatinOrderEntityList != null;
                        }
                    })
                    .map(new Func1<RemoteResponse<EatinOrderListResponse>, EatinOrderListResponse>() {

                        @Override
                        public EatinOrderListResponse call(RemoteResponse<EatinOrderListResponse> eatinOrderListResponseRemoteResponse) {
                            return eatinOrderListResponseRemoteResponse.response;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // For refreshes (161 and 162), the refresh indicator starts when the
                            // request is subscribed.
                            if (action == 161 || action == 162) {
                                view.startRefreshing();
                            }

                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // After the stream ends, the refresh indicator stops only for
                            // refresh actions, not for 163.
                            if (action == 161 || action == 162) {
                                view.stopRefreshing();
                            }

                        }
                    })
                    .subscribe(new ToastSubscriber<EatinOrderListResponse>(view.getViewContext()) {
                        @Override
                        public void onNext(EatinOrderListResponse response) {
                            onResponse(response);
                        }

                        @Override
                        public void onError(Throwable ex) {
                            super.onError(ex);
                            // On failure, page is rolled back only for 163. The view receives a
                            // null list with success false and hasMore false, and refresh actions
                            // also stop the indicator here.
                            if (action == 163) {
                                page--;
                            }
                            view.showOrderList(null, action, false, false);
                            if (action == 161 || action == 162) {
                                view.stopRefreshing();
                            }
                        }

                        public void onResponse(EatinOrderListResponse response) {
                            if (response != null && response.eatinOrderEntityList != null) {
                                // 161 replaces the list, 162 merges through mergeOrders, and 163
                                // appends. Any other code leaves orders as it is but still calls
                                // showOrderList.
                                switch (action) {
                                    case 161:
                                        orders.clear();
                                        orders.addAll(response.eatinOrderEntityList);
                                        // lastOrders refers to the response's own list, which
                                        // mergeOrders later compares against.
                                        lastOrders = response.eatinOrderEntityList;
                                        break;
                                    case 162:
                                        mergeOrders(orders, response.eatinOrderEntityList);
                                        break;
                                    case 163:
                                        orders.addAll(response.eatinOrderEntityList);
                                        lastOrders = response.eatinOrderEntityList;
                                        break;
                                    default:
                                        break;
                                }

                                // hasMore is true only for more than 8 entries; with pageSize 10,
                                // a page of 9 or 10 reports more, and a page of 8 or fewer does
                                // not.
                                boolean hasMore = response.eatinOrderEntityList.size() > 8;
                                view.showOrderList(orders, action, true, hasMore);
                            }


                        }

                    });
        }
    }

    /**
     * Removes from expected every entry whose businessOrderId equals that of an entry in
     * lastOrders, then appends actual and makes it the new lastOrders. For example, orders with
     * ids 1, 2, 3 and lastOrders with 2, 3, merged with actual 3, 4, become 1, 3, 4. Nothing
     * changes when any of the three lists is null.
     */
    private void mergeOrders(List<EatinOrderEntity> expected, List<EatinOrderEntity> actual) {
        if (expected != null && actual != null && lastOrders != null) {
            for (int i = 0; i < lastOrders.size(); i++) {
                // A fresh iterator is made for each lastOrders entry so that iterator.remove can
                // drop matches while the list is being walked.
                Iterator<EatinOrderEntity> iterator = expected.iterator();
                while (iterator.hasNext()) {
                    EatinOrderEntity expectedOrder = iterator.next();
                    EatinOrderEntity actualOrder = lastOrders.get(i);
                    if (expectedOrder.businessOrderId == actualOrder.businessOrderId) {
                        iterator.remove();
                    }
                }
            }
            // actual is appended as is, so entries not in lastOrders stay in place ahead of it.
            expected.addAll(actual);
            lastOrders = actual;
        }
    }
}
