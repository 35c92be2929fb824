/*
 * Closes an order after the user picks a reason. On data load it fetches the order detail and
 * shows it as the single item of the list. Tapping the reason row opens OrderCloseReasonActivity
 * through the host activity; that activity's result is forwarded back into onActivityResult and
 * replaces closeReason. Confirm sends the order number and reason key to closeOrder, posts a
 * trade_close event with the returned order and finishes. The order number is read from the
 * arguments in onCreate and shared by both requests.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.adapter.TakeAwayOrderListAdapter;
import com.youzan.canyin.business.orders.common.contract.BaseOrderContract;
import com.youzan.canyin.business.orders.common.entity.CloseReasonEntity;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.remote.response.OrderDetailResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseDataFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Func1;

public class OrderCloseFragment extends BaseDataFragment {

    /**
     * Request code for the reason picker. The launch uses this constant, and onActivityResult
     * reacts only to it.
     */
    private final static int REQUEST_CODE_CLOSE_CALLBACK = 0x00ab;
    private TextView reasonText;
    private View reasonLayout;
    private View okButton;
    /**
     * Starts as a fresh CloseReasonEntity and is replaced as a whole by each picker result. Its
     * key drives both the confirm check and the close request.
     */
    private CloseReasonEntity closeReason;
    private String orderId;
    private OrderService orderService;
    private OrderEntity order;
    private TitanRecyclerView orderList;
    private TakeAwayOrderListAdapter orderAdapter;

    public static OrderCloseFragment newInstance() {
        return new OrderCloseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeReason = new CloseReasonEntity();
        orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
        readOrderId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_close_main, container, false);
        reasonText = (TextView) view.findViewById(R.id.fragment_trade_close_reason_tv);
        reasonLayout = view.findViewById(R.id.fragment_trade_close_reason_rlayout);
        okButton = view.findViewById(R.id.fragment_trades_close_ok);
        orderList = ViewUtil.findViewSafe(view, R.id.titan);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The label shows the default entity's strReason until a reason is picked.
        reasonText.setText(closeReason.strReason);
        reasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is launched from the activity, not from this fragment, so its result
                // reaches OrderCloseActivity with this exact request code, and that activity
                // forwards it here.
                getActivity().startActivityForResult(new Intent(activity, OrderCloseReasonActivity.class),
                        REQUEST_CODE_CLOSE_CALLBACK);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading()) return;
                // A key of "0" counts as no reason chosen. The request is blocked with a dialog
                // until the picker returns another key.
                if ("0".equals(closeReason.key)) {
                    DialogUtil.showResMessageDialog(activity,
                            R.string.trade_close_no_choose_reason_notice, R.string.confirm, true);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("tid", orderId);
                params.put("close_reason_id", closeReason.key + "");
                orderService.closeOrder(params)
                        .compose(new RemoteTransformerWrapper(getActivity()))
                        .filter(new Func1<RemoteResponse<OrderDetailResponse>, Boolean>() {
                            @Override
                            public Boolean call(RemoteResponse<OrderDetailResponse> orderDetailResponseRemoteResponse) {
                                // Only a response carrying a non-null data order passes, so the
                                // success path always has the closed order to put in the event.
                                // Otherwise nothing is posted and the screen stays open.
                                return orderDetailResponseRemoteResponse != null
                                        && orderDetailResponseRemoteResponse.response != null
                                        && orderDetailResponseRemoteResponse.response.data != null;
                            }
                        }).map(new Func1<RemoteResponse<OrderDetailResponse>, OrderEntity>() {
                    @Override
                    public OrderEntity call(RemoteResponse<OrderDetailResponse> orderDetailResponseRemoteResponse) {
                        return orderDetailResponseRemoteResponse.response.data;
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
                        .subscribe(new ToastSubscriber(getActivity()) {
                            @Override
                            public void onNext(Object orderEntity) {
                                handleCloseSuccess((OrderEntity) orderEntity);
                            }

                            // The event carries the order returned by closeOrder rather than the
                            // one loaded for display; finish runs after the post.
                            public void handleCloseSuccess(OrderEntity orderEntity) {
                                EventUtils.post(new OrderActionNotificationEvent<>(
                                        orderEntity, "trade_close"));
                                activity.finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideLoadingDialog();
                            }
                        });

            }
        });
        // The adapter shows the loaded order. A footer view as tall as the item_layout_spacing
        // dimension adds space below it.
        orderAdapter = new TakeAwayOrderListAdapter();
        orderAdapter.setShowInterval(false);
        View footer = new View(getActivity());
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getActivity().getResources().getDimensionPixelSize(R.dimen.item_layout_spacing)));
        orderAdapter.setFooterView(footer);
        orderList.setAdapter(orderAdapter);

        orderAdapter.setClickListener(new BaseOrderContract.AdapterClickListener<OrderEntity>() {


            @Override
            public void onOrderAction(OrderEntity order, String feature) {

            }

            // Offers to call the phone number from the status area; confirming first tries a
            // direct CALL intent.
            @Override
            public void onStatusAction(final String phone) {
                DialogUtil.showCancelableDialog(getActivity(), phone, getActivity().
                                getString(R.string.orders_call), new DialogUtil.OnClickListener() {
                            @Override
                            public void onClick() {
                                Intent inetne = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                                try {
                                    startActivity(inetne);
                                } catch (SecurityException e) {
                                    // Without that permission the dialer opens with the number filled in.
                                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                                }
                            }
                        },
                        true);
            }

            // The remaining adapter callbacks do nothing on this screen.
            @Override
            public void onCancelAction(String orderId) {
            }

            @Override
            public void onItemAction(OrderEntity entity, String orderNo, String linkTo, String action, View view) {

            }
        });
    }

    @Override
    protected void loadData() {
        // This BaseDataFragment hook only fetches the order for display here.
        loadOrder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with data under this code is accepted, whatever its resultCode. closeReason
        // is replaced by the parcelable under EXTRA_CLOSE_REASON_KEY and the label is refreshed.
        if (REQUEST_CODE_CLOSE_CALLBACK == requestCode && data != null) {
            closeReason = data.getParcelableExtra("EXTRA_CLOSE_REASON_KEY");
            reasonText.setText(closeReason.strReason);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps the one order in a list for the adapter and sets isOpen on the entity itself, which
     * also changes the instance held in order.
     */
    private void showOrder(OrderEntity order) {
        ArrayList<OrderEntity> orders = new ArrayList<>();
        order.isOpen = true;
        orders.add(order);
        orderAdapter.setData(orders);
    }

    /**
     * orderId stays null when there are no arguments, and both requests then put null into their
     * parameter maps.
     */
    private void readOrderId() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.orderId = bundle.getString("EXTRA_ORDER_ID");
        }
    }


    /**
     * Fetches the order detail by number under the key "orderNo", unlike the "tid" key closeOrder
     * uses. A null response or body is dropped, which leaves the list empty.
     */
    @SuppressWarnings("unchecked")
    private void loadOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderId);
        orderService.getOrderDetail(params)
                .compose(new RemoteTransformerWrapper(getActivity()))
                .filter(new Func1<RemoteResponse<OrderEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<OrderEntity> orderEntityRemoteResponse) {
                        return orderEntityRemoteResponse != null && orderEntityRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<OrderEntity>, OrderEntity>() {
                    @Override
                    public OrderEntity call(RemoteResponse<OrderEntity> orderEntityRemoteResponse) {
                        return orderEntityRemoteResponse.response;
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
                .subscribe(new ToastSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object orderEntity) {
                        handleOrder((OrderEntity) orderEntity);
                    }

                    // Keeps the loaded order in the order field and shows it.
                    public void handleOrder(OrderEntity orderEntity) {
                        order = orderEntity;
                        showOrder(order);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
    }

}
