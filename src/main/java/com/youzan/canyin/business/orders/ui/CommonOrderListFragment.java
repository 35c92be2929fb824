/*
 * Shows one order list tab whose tab type, order type, status and store id come from the fragment
 * arguments. Those values build the request parameters and choose the row adapter. An
 * OrderListPresenter is created in onCreate, and the fragment listens on the EventBus from
 * onCreate until onDestroy. After an order action it either reloads the whole list or removes the
 * affected row. It also shows a delivery fee dialog that reports a confirm back to the presenter's
 * callback.
 */
package com.youzan.canyin.business.orders.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.adapter.QrcodeOrderListAdapter;
import com.youzan.canyin.business.orders.adapter.TakeAwayOrderListAdapter;
import com.youzan.canyin.business.orders.common.adapter.AbsOrderListAdapter;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.presenter.OrderListPresenter;
import com.youzan.canyin.business.orders.common.remote.response.QueryDeliveryFeeResponse;
import com.youzan.canyin.business.orders.common.ui.AbsOrderListFragment;
import com.youzan.canyin.business.orders.listener.OrderClickListener;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.titan.TitanAdapter;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings(value = "unused")
public class CommonOrderListFragment extends AbsOrderListFragment {

    /**
     * All four values are read from arguments in onCreate and stay null when their key is missing;
     * null or empty ones are left out of the request.
     */
    private String storeId;
    protected String tabType;
    private String orderType;
    private String orderStatus;

    @Override
    public void c(Object entity) {
        onOrderSelected((OrderEntity) entity);
    }

    @Override
    protected void d(Object entity) {
        handleOrder((OrderEntity) entity);
    }

    public static CommonOrderListFragment newInstance() {
        return new CommonOrderListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before the arguments are read and is kept in the inherited field
        // that s, t and the click listener use.
        f = new OrderListPresenter(this);
        Bundle arguments = getArguments();
        // Each key is checked on its own, so a Bundle with only some keys fills only those fields.
        if (arguments != null && !arguments.isEmpty()) {
            if (arguments.containsKey("EXTRA_ORDER_TAB_TYPE")) {
                tabType = arguments.getString("EXTRA_ORDER_TAB_TYPE");
            }
            if (arguments.containsKey("EXTRA_ORDER_TYPE")) {
                orderType = arguments.getString("EXTRA_ORDER_TYPE");
            }
            if (arguments.containsKey("EXTRA_ORDER_STATUS")) {
                orderStatus = arguments.getString("EXTRA_ORDER_STATUS");
            }
            if (arguments.containsKey("EXTRA_ORDER_STORE_ID")) {
                storeId = arguments.getString("EXTRA_ORDER_STORE_ID");
            }
        }
        // Paired with unregister in onDestroy; only between them can onEventMainThread receive
        // events.
        EventUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    @Override
    protected boolean n() {
        return true;
    }

    @Override
    protected boolean o() {
        return true;
    }

    @Override
    protected HashMap<String, String> p() {
        // Example: status "ALL", no type and store id "12" give {status=ALL, store_id=12,
        // use_has_next=true}; use_has_next is always sent.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(orderStatus)) {
            params.put("status", orderStatus);
        }
        if (!TextUtils.isEmpty(orderType)) {
            params.put("type", orderType);
        }
        if (!TextUtils.isEmpty(storeId)) {
            params.put("store_id", storeId);
        }
        params.put("use_has_next", "true");
        return params;
    }

    @Override
    protected String q() {
        return tabType;
    }

    @Override
    public String n_() {
        return "CommonOrderListFragment";
    }

    @SuppressWarnings(value = "unused")
    @Subscribe(a = ThreadMode.MAIN)
    public void onEventMainThread(OrderActionNotificationEvent<OrderEntity> event) {
        // Only the fragment currently visible to the user applies the event, so hidden tabs ignore
        // it.
        if (getUserVisibleHint()) {
            applyActionResult(event.a, event.b);
        }
    }

    private void removeItem(int position) {
        e.remove(position);
    }

    protected void handleOrder(OrderEntity entity) {
        // The scene is empty here, so only an orderStatus of "ALL" leads to a reload; otherwise
        // the order's row is removed.
        applyActionResult(entity, "");
    }

    @Override
    protected TitanAdapter<OrderEntity> r() {
        // tabType must be non-null because equals is called on it; tab types other than TAKEAWAY
        // and CATERING_QRCODE return a null adapter with no listener.
        AbsOrderListAdapter adapter = null;
        if (tabType.equals("TAKEAWAY")) {
            adapter = new TakeAwayOrderListAdapter();
        } else if (tabType.equals("CATERING_QRCODE")) {
            adapter = new QrcodeOrderListAdapter();
        }
        if (adapter != null) {
            // Each adapter gets its own OrderClickListener that shares this fragment's presenter
            // and uses v() as the print callback.
            adapter.a(new OrderClickListener(getContext(), f, v()));
        }
        return adapter;
    }

    @Override
    protected void s() {
        f.a(p());
    }

    @Override
    protected void t() {
        // Unlike s, this call passes the tab type as well as the parameters.
        f.a(q(), p());
    }

    @Override
    protected void a(boolean firstLoad) {

    }

    @Override
    protected boolean u() {
        // True only on the TAKEAWAY tab.
        return TextUtils.equals(q(), "TAKEAWAY");
    }

    private void applyActionResult(OrderEntity entity, String scene) {
        // With status "ALL" or a memo, refund, close or change-price scene the list is reloaded;
        // for example, status "WAIT" with scene "trade_receive" instead removes the row that
        // matches the entity's tid.
        if ("ALL".equals(orderStatus) ||
                "trade_memo".equals(scene) ||
                "trade_refund".equals(scene) ||
                "trade_close".equals(scene) ||
                "trade_change_price".equals(scene)) {
            f.a(q(), p());
        } else {
            int orderIndex = a(entity.tid);
            removeItem(orderIndex);
        }
    }

    public void onOrderSelected(OrderEntity entity) {

    }

    @Override
    public void a(@NonNull QueryDeliveryFeeResponse responseData, @NonNull OrderListPresenter.OnDeliveryFeeConfirmCallback confirmCallback) {
        // The fee is divided by 100.0F before formatting, so 350 is shown as "3.5"; Html.fromHtml
        // renders the markup in the formatted string.
        Spanned message = Html.fromHtml(getString(R.string.order_delivery_fee_tip, responseData.thirdDeliveryType, String.valueOf(responseData.fee / 100.0F)));
        DialogUtil.a(getContext(), message, getString(R.string.order_delivery_confirm), getString(R.string.cancel_cy), new DialogUtil.OnClickListener() {
            @Override
            public void onClick() {
                // Only the confirm button forwards to the callback; the cancel button gets a null
                // listener.
                confirmCallback.a();
            }
        }, null, false);
    }
}
