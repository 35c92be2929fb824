/*
 * Edits the seller memo of one order and saves it through one of two remote calls, chosen by order
 * type. newInstance stores the order id, original memo and type directly in fields rather than in
 * an arguments Bundle. onViewCreated shows the memo, and the save and delete buttons both call
 * saveComment, with the typed text or with an empty string. On success the host activity is
 * finished and an OrderActionNotificationEvent tagged "trade_memo" is posted. The host activity
 * calls isCommentChanged to decide whether to warn before leaving.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.remote.response.OrderDetailResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Func1;

/**
 * {@link Fragment} 编辑订单备注
 */
public class OrderRemarkEditFragment extends BaseFragment implements View.OnClickListener {

    private EditText commentEdit;
    private Button saveButton;
    private Button deleteButton;

    private String orderType;
    private String orderId;

    /**
     * The memo as it was when the screen opened. It decides whether the delete button shows and
     * whether the keyboard is forced, and it is the baseline for isCommentChanged.
     */
    private String originalComment;
    private OrderService orderService;
    private InputMethodManager inputMethodManager;

    public static OrderRemarkEditFragment newInstance(String orderId, String comment, String orderType) {
        OrderRemarkEditFragment ret = new OrderRemarkEditFragment();

        ret.orderId = orderId;
        ret.originalComment = comment;
        ret.orderType = orderType;

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because it needs the activity reference from BaseFragment;
        // onViewCreated uses it to force the soft keyboard.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_remark, container, false);
        commentEdit = (EditText) view.findViewById(R.id.trade_comment_edit);
        saveButton = (Button) view.findViewById(R.id.trade_comment_save_button);
        deleteButton = (Button) view.findViewById(R.id.trade_comment_delete);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // With a null original memo the box shows empty, but "".equals(null) is false, so the
        // delete button stays visible and the keyboard is not forced.
        commentEdit.setText(originalComment);
        saveButton.setVisibility(View.VISIBLE);
        // Delete is hidden only when the original memo is exactly the empty string, since there is
        // nothing to remove.
        deleteButton.setVisibility("".equals(originalComment) ? View.GONE : View.VISIBLE);

        // An empty memo means a new remark, so focus moves to the box and the keyboard is opened
        // straight away.
        if ("".equals(originalComment)) {
            commentEdit.requestFocus();
            commentEdit.requestFocusFromTouch();
            inputMethodManager.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public String getFragmentName() {
        return "OrderRemarkEditFragment";
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a request is loading, which prevents duplicate saves from
        // repeated clicks.
        if (!isLoading()) {
            if (v == saveButton) {
                saveComment(commentEdit.getText().toString());
            } else if (v == deleteButton) {
                // Deleting is done by saving an empty memo through the same path.
                saveComment("");
            }
        }
    }

    /**
     * Commiting change of comment to remote server, different api for takeaway and diancan
     *
     * @param comment new comment content
     */
    private void saveComment(String comment) {
        // "DIANCAN" orders use updateSellerMemo with the comment and id; any other type, such as
        // TAKEAWAY, goes to the map-based saveOrderMemo.
        if (orderType.equals("DIANCAN")) {
            orderService.updateSellerMemo(comment, orderId)
                    .compose(new RemoteTransformerWrapper(getContext()))
                    .filter(new Func1<BaseResponse, Boolean>() {
                        @Override
                        public Boolean call(BaseResponse orderResponse) {
                            // Drops a null reply, so no onNext fires and the activity stays open;
                            // the map that follows passes the reply through unchanged.
                            return orderResponse != null;
                        }
                    })
                    .map(new Func1<BaseResponse, BaseResponse>() {
                        @Override
                        public BaseResponse call(BaseResponse orderResponse) {
                            return orderResponse;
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
                    .subscribe(new ToastSubscriber(OrderRemarkEditFragment.this.getContext()){
                        @Override
                        public void onNext(Object response) {
                            handleSaveResponse((BaseResponse) response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideLoadingDialog();
                        }
                        // This endpoint returns no order, so the event carries null and only the
                        // "trade_memo" tag tells listeners what changed.
                        public void handleSaveResponse(BaseResponse response) {
                            activity.finish();
                            EventUtils.post(new OrderActionNotificationEvent<>(null, "trade_memo"));

                        }
                    });
        } else {
            // The request sends the order id as "tid", the new text as "memo", and "tid" as the
            // requested fields.
            Map<String, String> updateParams = new HashMap<>();
            updateParams.put("tid", orderId);
            updateParams.put("memo", comment);
            updateParams.put("fields", "tid");
            orderService.saveOrderMemo(updateParams)
                    .compose(new RemoteTransformerWrapper(getActivity()))
                    .filter(new Func1<RemoteResponse<OrderDetailResponse>, Boolean>() {
                        @Override
                        public Boolean call(RemoteResponse<OrderDetailResponse> orderResponse) {
                            // Replies without order data are dropped, so the screen stays open
                            // with no event posted, while doOnTerminate still hides the dialog.
                            return orderResponse != null &&
                                    orderResponse.response != null &&
                                    orderResponse.response.data != null;
                        }
                    })
                    .map(new Func1<RemoteResponse<OrderDetailResponse>, OrderEntity>() {
                        @Override
                        public OrderEntity call(RemoteResponse<OrderDetailResponse> response) {
                            return response.response.data;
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
                        public void onNext(Object response) {
                            handleOrderResponse((OrderEntity) response);
                        }

                        // The updated order travels in the event so listeners can refresh from it
                        // without reloading.
                        public void handleOrderResponse(OrderEntity order) {
                            activity.finish();
                            EventUtils.post(new OrderActionNotificationEvent<>(order, "trade_memo"));
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideLoadingDialog();
                        }
                    });
        }
    }

    /**
     * Compares the current text with the original memo; if the original is null, this always
     * returns true, because a String never equals null.
     */
    public boolean isCommentChanged() {
        return !commentEdit.getText().toString().equals(originalComment);
    }
}
