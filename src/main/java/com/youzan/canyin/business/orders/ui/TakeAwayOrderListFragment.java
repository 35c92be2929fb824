/*
 * Lists takeaway or QR-code orders for one tab and acts as the view side of the takeaway order
 * list contract. onCreate builds the presenter, reads tab type, order type, status and store id
 * from the arguments and registers on the event bus. The presenter then loads pages using
 * getQueryKey and getQueryParams and calls back showOrderList, the refresh hooks and the loading
 * hooks. Order changes, whether from bus events or presenter updates, either reload the whole list
 * or remove the single row. The class also builds the delivery tip picker and the delivery fee
 * confirmation dialog that the presenter asks for.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.adapter.QrcodeOrderListAdapter;
import com.youzan.canyin.business.orders.adapter.TakeAwayOrderListAdapter;
import com.youzan.canyin.business.orders.common.adapter.AbsOrderListAdapter;
import com.youzan.canyin.business.orders.common.contract.TakeAwayOrderListContract;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.presenter.TakeAwayOrderListPresenter;
import com.youzan.canyin.business.orders.common.remote.response.QueryDeliveryFeeResponse;
import com.youzan.canyin.business.orders.common.ui.AbsOrderListFragment;
import com.youzan.canyin.business.orders.listener.TakeAwayOrderClickListener;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.titan.TitanAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 外卖订单列表页，包含外卖及扫码订单
 */
public class TakeAwayOrderListFragment extends AbsOrderListFragment<OrderEntity> implements TakeAwayOrderListContract.View {

    /**
     * Tab type from EXTRA_ORDER_TAB_TYPE. It is used as the query key and to pick the adapter, so
     * createAdapter needs it to be set.
     */
    protected String orderTabType;
    protected TakeAwayOrderListContract.Presenter presenter;

    private String orderType;
    private String orderStatus;
    private String storeId;

    public static TakeAwayOrderListFragment newInstance() {
        return new TakeAwayOrderListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first so the rest of the setup and any later load can use it; setPresenter can
        // replace it.
        presenter = new TakeAwayOrderListPresenter(this);

        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            if (args.containsKey("EXTRA_ORDER_TAB_TYPE")) {
                orderTabType = args.getString("EXTRA_ORDER_TAB_TYPE");
            }
            if (args.containsKey("EXTRA_ORDER_TYPE")) {
                orderType = args.getString("EXTRA_ORDER_TYPE");
            }
            if (args.containsKey("EXTRA_ORDER_STATUS")) {
                orderStatus = args.getString("EXTRA_ORDER_STATUS");
            }
            if (args.containsKey("EXTRA_ORDER_STORE_ID")) {
                storeId = args.getString("EXTRA_ORDER_STORE_ID");
            }
        }

        // Paired with the unregister in onDestroy, so events arrive only between onCreate and
        // onDestroy.
        EventUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    @Override
    public void setPresenter(TakeAwayOrderListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean shouldLoadOnShow() {
        return true;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> params = new HashMap<>();
        // Empty or missing filters are left out. With orderStatus "ALL" and no type or store, the
        // map is {orderStatus=ALL, use_has_next=true}.
        if (!TextUtils.isEmpty(orderStatus)) {
            params.put("orderStatus", orderStatus);
        }
        if (!TextUtils.isEmpty(orderType)) {
            params.put("orderType", orderType);
        }
        if (!TextUtils.isEmpty(storeId)) {
            params.put("store_id", storeId);
        }
        params.put("use_has_next", "true");

        return params;
    }

    @Override
    protected String getQueryKey() {
        return orderTabType;
    }

    @Override
    public String getFragmentName() {
        return "TakeAwayOrderListFragment";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderActionNotificationEvent<OrderEntity> orderActionNotificationEvent) {
        // Delivered on the main thread, and only the tab whose visible hint is set reacts, so
        // hidden tabs on the same bus neither reload nor drop rows.
        if (getUserVisibleHint()) {
            handleOrderAction(orderActionNotificationEvent.data, orderActionNotificationEvent.message);
        }
    }

    private void removeItem(int index) {
        adapter.remove(index);
    }

    protected void onOrderItemClicked(OrderEntity orderView) {
        handleOrderAction(orderView, "");
    }

    @Override
    protected TitanAdapter<OrderEntity> createAdapter() {
        AbsOrderListAdapter adapter = null;
        // "TAKEAWAY" and "CATERING_QRCODE" each get their own adapter. Any other tab type returns
        // null with no click listener set.
        if (orderTabType.equals("TAKEAWAY")) {
            adapter = new TakeAwayOrderListAdapter();
        } else if (orderTabType.equals("CATERING_QRCODE")) {
            adapter = new QrcodeOrderListAdapter();
        }
        if (adapter != null) {
            adapter.setClickListener(new TakeAwayOrderClickListener(getContext(), presenter, getPrintCallback()));
        }
        return adapter;
    }

    @Override
    protected void loadMore() {
        // Loading more sends only the params, while a refresh also passes the tab key.
        presenter.loadOrders(getQueryParams());
    }

    @Override
    protected void refreshData() {
        presenter.loadOrdersByFilter(getQueryKey(), getQueryParams());
    }

    @Override
    protected void showEmptyState(boolean isEmpty) {
    }

    @Override
    protected boolean isUnprintEnabled() {
        return true;
    }

    private void handleOrderAction(OrderEntity orderView, String message) {
        // A list showing every status, or a memo, refund, close or price change, triggers a full
        // reload. Any other change removes just that order's row, found by its order number; an
        // example is the empty message from onOrderItemClicked on a status tab.
        if ("ALL".equals(orderStatus) ||
                "trade_memo".equals(message) ||
                "trade_refund".equals(message) ||
                "trade_close".equals(message) ||
                "trade_change_price".equals(message)) {
            presenter.loadOrdersByFilter(getQueryKey(), getQueryParams());
        } else {
            int index = indexOfOrder(orderView.fullOrderInfo.mainOrderInfo.orderNo);
            removeItem(index);
        }
    }

    @Override
    public void startRefreshing() {
        showRefreshing();
    }

    @Override
    public void stopRefreshing() {
        hideRefreshing();
    }

    @Override
    public void showOrderList(List<OrderEntity> orderViewList, int page, boolean hasMore, boolean hasNext) {
        showData(orderViewList, page, hasMore, hasNext);
    }

    @Override
    public void showOrderUpdate(OrderEntity orderView) {
        // Routed through onOrderItemClicked so subclasses can change or disable how updated orders
        // are handled.
        onOrderItemClicked(orderView);
    }

    @Override
    public void reloadAtVisibleOrder() {
        // 界面定位到刚刚操作完的订单
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The first visible position is passed on so the reload keeps the user at the order just
        // handled. The cast above needs a LinearLayoutManager.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        presenter.loadOrdersByFilterPage(getQueryKey(), getQueryParams(), firstVisible);
    }

    @Override
    public void showTipPicker(final OrderEntity order, final String status, int defaultTip) {
        final List<String> datas = new ArrayList<>();
        final List<Integer> tips = new ArrayList<>();
        // Builds parallel label and amount lists from defaultTip to 100 inclusive. With defaultTip
        // 5 there are 96 choices, and clicked index i maps to amount 5 + i. A defaultTip above 100
        // gives an empty list.
        for (int i = (defaultTip); i <= 100; i++) {
            datas.add(String.valueOf(i) + getString(R.string.orders_tip_yuan));
            tips.add(i);
        }
        ArrayAdapter<String> stringAdapter = new ArrayAdapter<>(getActivity(), com.youzan.canyin.core.R.layout.list_material_dialog_item);
        stringAdapter.addAll(datas);
        AlertDialog.Builder builder = DialogUtil.createBuilder(getActivity());
        builder.setAdapter(stringAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int tipInt = tips.get(i);
                // ADD_TIP adds a tip to the order by its number, and CALL_WITH_TIP calls delivery
                // with the tip. Any other status does nothing.
                switch (status) {
                    case "ADD_TIP":
                        presenter.addDeliveryTip(order.fullOrderInfo.mainOrderInfo.orderNo, tipInt);
                        break;
                    case "CALL_WITH_TIP":
                        presenter.callDelivery(order, tipInt);
                        break;
                    default:
                        break;
                }
            }
        });
        // A defaultTip above 1 titles the dialog as a change of tip; otherwise it is titled as
        // adding one.
        int title = defaultTip > 1 ? R.string.orders_modify_tip : R.string.orders_add_tip;
        builder.setTitle(title);
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        // Resized after show() to half the display height and its full width.
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.height = (int) (d.getHeight() * 0.5);
        lp.width = (int) d.getWidth();
        mDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void showDeliveryFeeConfirm(@NonNull final QueryDeliveryFeeResponse response, @NonNull final TakeAwayOrderListPresenter.OnDeliveryFeeConfirmCallback callback) {
        // The fee is divided by 100 and appended as text, so 350 shows as 3.5; Html.fromHtml lets
        // the string resource carry markup. Only the confirm button calls back, since cancel has
        // no listener.
        Spanned spanned = Html.fromHtml(getString(R.string.order_delivery_fee_tip, response.channel, response.fee / 100f + ""));
        DialogUtil.showDialog(getContext(), spanned, getString(R.string.order_delivery_confirm), getString(R.string.cancel_cy), new DialogUtil.OnClickListener() {
            @Override
            public void onClick() {
                callback.onConfirm();
            }
        }, null, false);
    }
}
