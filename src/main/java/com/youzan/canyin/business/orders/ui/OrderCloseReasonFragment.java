/*
 * Shows the list of reasons for closing an order, fetched from the server, and returns the reason
 * the user taps to the hosting activity as its result. onCreateView inflates the list,
 * onViewCreated wires an empty adapter and the tap listener, and loadData (invoked through the
 * base fragment) starts the remote request. Only the response's reasons whose key passes
 * CloseReasonEntity.isWmReason are copied into the shared reasons list and pushed into the
 * adapter. A tap packs the chosen entity into an Intent and finishes the activity.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.adapter.ReasonAdapter;
import com.youzan.canyin.business.orders.common.entity.CloseReasonEntity;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.remote.response.OrderCloseReasonResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseDataFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Func1;

/**
 * {@link Fragment} 订单关闭原因
 */
public class OrderCloseReasonFragment extends BaseDataFragment {

    /**
     * Bound in onCreateView and given its adapter and tap listener in onViewCreated.
     */
    private TitanRecyclerView reasonList;

    private ReasonAdapter adapter;
    /**
     * Holds the reasons the adapter shows; it is created in onViewCreated only if still null, then
     * cleared and refilled by each response that has a non-empty list.
     */
    private List<CloseReasonEntity> reasons;

    public static OrderCloseReasonFragment newInstance() {
        return new OrderCloseReasonFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_close_reason, container, false);
        reasonList = (TitanRecyclerView) ViewUtil.findViewSafe(view, R.id.fragment_trades_close_reason_item_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Keeps an existing list when the view is rebuilt instead of replacing it.
        if (reasons == null) {
            reasons = new ArrayList<>();
        }
        // The adapter starts empty; rows appear only after handleResponse calls setData.
        adapter = new ReasonAdapter();
        reasonList.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // The row position indexes the adapter's data directly, and the cast relies on the
                // adapter holding only CloseReasonEntity items.
                CloseReasonEntity item = (CloseReasonEntity) adapter.getItem(position);
                returnReason(item);
            }
        });
        reasonList.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loadReasons();
    }

    /**
     * 回传数据，结束当前Activity
     *
     * @param item
     */
    private void returnReason(CloseReasonEntity item) {
        Intent intent = new Intent();
        // The caller reads the chosen reason back under this extra key.
        intent.putExtra("EXTRA_CLOSE_REASON_KEY", item);
        // The fixed result code 171 and the extra key are what the starting activity must match;
        // finishing immediately delivers the result.
        activity.setResult(171, intent);
        activity.finish();
    }

    /**
     * Request close reason from cloud.
     */
    private void loadReasons() {
        // The transformer wraps the remote call for this activity. The filter drops replies with
        // no body or no list, so map can return the body without null checks. The loading dialog
        // is shown on subscribe and hidden on termination.
        CanyinCarmenServiceFactory.createService(OrderService.class)
                .getCloseReasons()
                .compose(new RemoteTransformerWrapper(OrderCloseReasonFragment.this.getActivity()))
                .filter(new Func1<RemoteResponse<OrderCloseReasonResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<OrderCloseReasonResponse> orderResponse) {
                        // A reply dropped here produces no onNext, so the list and adapter keep
                        // their previous contents.
                        return orderResponse.response != null && orderResponse.response.list != null;
                    }
                })
                .map(new Func1<RemoteResponse<OrderCloseReasonResponse>, OrderCloseReasonResponse>() {
                    @Override
                    public OrderCloseReasonResponse call(RemoteResponse<OrderCloseReasonResponse> orderResponse) {
                        return orderResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber(OrderCloseReasonFragment.this.getActivity()) {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((OrderCloseReasonResponse) response);
                    }

                    public void handleResponse(OrderCloseReasonResponse response) {
                        // An empty list is ignored rather than clearing the screen, so earlier
                        // rows stay visible.
                        if (response.list != null && response.list.size() > 0) {
                            reasons.clear();
                            for (CloseReasonEntity reason : response.list) {
                                // Only keys accepted by isWmReason are kept; for example, 5
                                // received reasons of which 3 pass leave the adapter showing 3
                                // rows.
                                if (CloseReasonEntity.isWmReason(reason.key))
                                    reasons.add(reason);
                            }
                            adapter.setData(reasons);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base subscriber reports the error, the dialog is hidden here
                        // as well.
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
    }
}
