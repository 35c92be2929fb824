/*
 * Fragment that shows a refund input field and a save button, forwarding user actions to a
 * presenter injected through setPresenter. onCreateView finds both views. onViewCreated then wires
 * the button to submitRefund and asks the presenter to load the surplus refund fee, so the
 * presenter must be set before the view is created. The presenter reads the field through
 * getRefundReason and writes back through showRefundResult.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.contract.OrderRefundContract;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemEditTextView;

/**
 * {@link Fragment} 订单退款金额的输入View
 */
public class OrderRefundFragment extends BaseFragment implements OrderRefundContract.View{

    private Button saveButton;
    private ItemEditTextView refundInput;

    /**
     * Dereferenced directly in onViewCreated and in the click handler, so it must be non-null by
     * then.
     */
    private OrderRefundContract.Presenter presenter;

    public static OrderRefundFragment newInstance() {
        return new OrderRefundFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orders_refund_fragment,container,false);
        refundInput = (ItemEditTextView) ViewUtil.findViewSafe(view, R.id.refund);
        saveButton = (Button) ViewUtil.findViewSafe(view, R.id.frag_value_input_save);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submitRefund();
            }
        });


        // Runs on every view creation, so a recreated view triggers another load.
        presenter.loadSurplusRefundFee();
    }

    @Override
    public void setPresenter(OrderRefundContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public String getRefundReason() {
        // Reads the same field that showRefundResult writes, so after a result is shown this
        // returns that result text.
        return refundInput.getText();
    }

    @Override
    public void showRefundResult(String result) {
        refundInput.setText(result);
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
    public boolean isRefundAllowed() {
        // Reports false whenever isLoading is true, for example between showLoading and
        // hideLoading.
        return !isLoading();
    }
}
