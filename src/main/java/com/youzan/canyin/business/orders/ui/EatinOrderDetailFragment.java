/*
 * Shows the details of one dine-in order. onCreate builds the presenter and a click listener that
 * shares this fragment's print callback, and registers for events. onViewCreated loads the detail
 * by diancan id, and a pull-to-refresh repeats that load. The presenter answers through
 * showLoading, hideLoading and showOrderDetail. showOrderDetail binds every field and button, and
 * the first time only it replays a button action passed in by the activity. Order-action events
 * either finish the activity or reload the detail. onDestroy unregisters and stops the presenter's
 * polling.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.adapter.EatinOrderHelper;
import com.youzan.canyin.business.orders.common.contract.EatinOrderDetailContract;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;
import com.youzan.canyin.business.orders.common.entity.RecordItem;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.presenter.EatinOrderDetailPresenter;
import com.youzan.canyin.business.orders.common.utils.PrintOrderUtil;
import com.youzan.canyin.business.orders.listener.EatinOrderDetailClickListener;
import com.youzan.canyin.business.orders.viewholder.EatinOrderViewHolder;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EatinOrderDetailFragment extends BaseFragment implements EatinOrderDetailContract.View {

    protected EatinOrderDetailContract.Presenter presenter;
    private EatinOrderViewHolder viewHolder;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Latest detail delivered by the presenter. triggerButtonAction passes it to the click
     * listener.
     */
    private EatinOrderDetailEntity detailEntity;

    private EatinOrderDetailClickListener clickListener;
    private String diancanId;
    /**
     * Set to null after its first replay, so later reloads do not repeat the action.
     */
    private String buttonAction;
    /**
     * Marks a load started by a swipe, so the blocking dialog is skipped while the refresh spinner
     * shows.
     */
    private boolean refreshing = false;

    /**
     * The values are stored directly on fields, not in an arguments bundle.
     */
    public static EatinOrderDetailFragment newInstance(String diancanId, String buttonAction) {
        EatinOrderDetailFragment fragment = new EatinOrderDetailFragment();
        fragment.diancanId = diancanId;
        fragment.buttonAction = buttonAction;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new EatinOrderDetailPresenter(EatinOrderDetailFragment.this);
        // printCallback is already set here, because field initializers run when the fragment is
        // constructed, before onCreate.
        clickListener = new EatinOrderDetailClickListener(getContext(), presenter, printCallback, "diancan.order_detail");

        // Paired with the unregister in onDestroy.
        EventUtils.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_eatin, null);
        refreshLayout = ViewUtil.findView(rootView, R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        viewHolder = new EatinOrderViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the load, so the showLoading call that follows keeps the dialog
                // hidden.
                refreshing = true;
                presenter.loadOrderDetail(diancanId);
            }
        });

        presenter.loadOrderDetail(diancanId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
        // Stops the presenter's polling along with the fragment.
        presenter.stopPolling();
    }

    /**
     * Both outcomes show a toast and close the loading dialog that the print flow left open.
     */
    private PrintCallback printCallback = new PrintCallback() {

        @Override
        public void onSuccess() {
            ToastUtil.showToastWithResId(getActivity(), R.string.order_print_success);
            hideLoadingDialog();

        }

        @Override
        public void onFailure() {
            ToastUtil.showToastWithResId(getActivity(), R.string.order_print_failure);
            hideLoadingDialog();
        }

    };

    /**
     * Reads baseInfo and goodsInfo from the detail. Optional fields such as memo, remark, invoice
     * and payment are hidden with their containers when empty.
     */
    private void bindOrderDetail(final EatinOrderDetailEntity detail) {
        EatinOrderHelper.setStatusText(getContext(), viewHolder.orderStatus, detail.baseInfo.statusStr, detail.baseInfo.refundedFee);
        EatinOrderHelper.setFormattedText(getContext(), viewHolder.orderTableNo, detail.baseInfo.tableNo, R.string.orders_table_no);
        EatinOrderHelper.setText(viewHolder.orderTime, detail.baseInfo.createdAt);
        EatinOrderHelper.setText(viewHolder.orderPersonNum, String.valueOf((detail.baseInfo.userNum)));
        EatinOrderHelper.setTextOrHide(viewHolder.orderMessage, viewHolder.orderMessageContainer, null, detail.baseInfo.memo);
        EatinOrderHelper.setTextOrHide(viewHolder.orderRemark, viewHolder.orderRemarkContainer, null, detail.baseInfo.sellerMemo);

        EatinOrderHelper.setTextOrHide(viewHolder.orderId, viewHolder.orderIdContainer, null, detail.baseInfo.orderNo);

        EatinOrderHelper.setTextOrHide(viewHolder.orderTicketView, viewHolder.orderTicketContainer, null, detail.baseInfo.invoice);
        EatinOrderHelper.setOptionalTexts(viewHolder.orderTicketContainer, viewHolder.orderTicketView, viewHolder.orderTicketNoView,
                detail.baseInfo.invoice, detail.baseInfo.taxNo);

        EatinOrderHelper.setTextOrHide(viewHolder.orderPaymethodPrice, viewHolder.orderPaymethodContainer,
                null, PrintOrderUtil.payTypeName(getContext(), detail.baseInfo.payType));
        EatinOrderHelper.setTextOrHide(viewHolder.orderPaytimeValue, viewHolder.orderPaytimeContainer, null, detail.baseInfo.payTime);
        EatinOrderHelper.setTextOrHide(viewHolder.orderPayerPrice, viewHolder.orderPayerContainer, null, detail.baseInfo.buyerName);

        EatinOrderHelper.setDetailPayAmount(getContext(), viewHolder.orderPrice, detail);

        int orderGoodsTitleResId = R.string.orders_goods_num;
        // statusStr must not be null. An unpaid order gets its own title for the goods count.
        if (detail.baseInfo.statusStr.equals("ALL_WAIT_PAY")) {
            orderGoodsTitleResId = R.string.orders_goods_num_unpay;
        }

        EatinOrderHelper.setNumberText(getContext(), viewHolder.orderGoodsNum,
                EatinOrderHelper.sumGoodsNum(detail.goodsInfo.list), orderGoodsTitleResId);
        EatinOrderHelper.addGoodsContainers(getContext(), viewHolder.orderGoodsInfoContainer, detail.goodsInfo);
        EatinOrderHelper.setPromotionSummary(getContext(), viewHolder.orderCouponContainer, viewHolder.orderCouponPrice,
                detail.baseInfo);

        // The cash flag is true only when payType is present and equals OF_CASH.
        EatinOrderHelper.bindToolButtons(getContext(), detail, viewHolder.buttonListContainer,
                EatinOrderHelper.buildActionButtons(getContext(), detail.baseInfo.statusStr, detail.baseInfo.prePay,
                        StringUtil.isNotEmpty(detail.baseInfo.payType) && StringUtil.isEqual(detail.baseInfo.payType, "OF_CASH")),
                3, clickListener);
        // Long-pressing copies the buyer name. Returning false leaves the long press unconsumed.
        viewHolder.orderPayerPrice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EatinOrderHelper.copyToClipboard(getContext(), detail.baseInfo.buyerName);
                return false;
            }
        });

        viewHolder.orderId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EatinOrderHelper.copyToClipboard(getContext(), detail.baseInfo.orderNo);
                return false;
            }
        });

    }

    private void triggerButtonAction() {
        if(StringUtil.isNotEmpty(buttonAction)) {
            // Replays the action through the listener's item path, with goto_native as the type,
            // an empty parameter and a null view.
            clickListener.onItemAction(detailEntity, "goto_native", buttonAction, "", null);
        }
    }

    @Override
    public void setPresenter(EatinOrderDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showLoading() {
        // During a swipe refresh the spinner already shows progress, so no dialog is opened.
        if (!refreshing) {
            showLoadingDialog();
        }
    }

    @Override
    public void hideLoading() {
        // The spinner is always stopped and the flag reset, so the next load without a swipe uses
        // the dialog again.
        if (!refreshing) {
            hideLoadingDialog();
        }
        refreshLayout.setRefreshing(false);
        refreshing = false;
    }

    @Override
    public void showOrderDetail(EatinOrderDetailEntity detail) {
        // A null detail changes nothing on screen.
        if (detail != null) {
            detailEntity = detail;
            bindOrderDetail(detail);
            // The button action is replayed once, after the first successful bind.
            if(!StringUtil.isEmpty(buttonAction)) {
                triggerButtonAction();
                buttonAction = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderActionNotificationEvent<RecordItem> event) {
        // A success event finishes the host activity. Any other event reloads the detail.
        if(event.success) {
            getActivity().finish();
        } else if(event.data != null){
            presenter.loadOrderDetail(diancanId);
        } else {
            presenter.loadOrderDetail(diancanId);
        }
    }
}
