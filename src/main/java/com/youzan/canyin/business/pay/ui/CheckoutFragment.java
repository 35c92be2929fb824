/*
 * Passive view of the checkout screen, driven by a CheckoutPresenter. onCreate builds the
 * presenter from the string arguments, and onViewCreated asks it to load the checkout. The
 * presenter then calls back into showPrice, openPaymentUrl, the loading methods and showPayResult.
 * The sign-receipt button opens a confirmation dialog whose confirm action hands control to
 * presenter.confirmPayment. onDestroy stops the presenter's polling so results stop once the
 * screen is gone, and showPayResult opens PayResultActivity and finishes the host.
 */
package com.youzan.canyin.business.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.youzan.canyin.business.pay.PayConstants;
import com.youzan.canyin.business.pay.R;
import com.youzan.canyin.business.pay.contract.CheckoutContract;
import com.youzan.canyin.business.pay.presenter.CheckoutPresenter;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.common.qrcode.QrcodeUtil;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ViewUtil;

public class CheckoutFragment extends BaseFragment implements CheckoutContract.View {

    /**
     * Set in onCreate from the arguments; setPresenter can replace it.
     */
    private CheckoutContract.Presenter presenter;
    private TextView priceView;
    private ImageView qrcodeView;
    private Button signReceiptButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments no presenter is built, so onViewCreated and onDestroy must skip the
        // null presenter.
        if (getArguments() != null) {
            // Ids and price arrive as strings under these keys; the add-order flag falls back to
            // false when absent.
            String diancanId = getArguments().getString("extra_diancan_id");
            String price = getArguments().getString("extra_price");
            String businessOrderId = getArguments().getString("extra_business_order_id");
            boolean addOrderAndPay = getArguments().getBoolean("EXTRA_ADD_ORDER_AND_PAY", false);
            presenter = new CheckoutPresenter(this, diancanId, price, businessOrderId,addOrderAndPay);
        } else {
            // With no arguments there is no order to check out, so the host activity is closed.
            finishActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diancan_checkout_fragment, container, false);
        priceView = ViewUtil.findView(view, R.id.price);
        qrcodeView = ViewUtil.findView(view, R.id.qrcode);
        signReceiptButton = ViewUtil.findView(view, R.id.sign_receipt);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked every time, but the dialog opens only while isLoading()
                // reports false, so a second confirmation is not offered during a load.
                BaseApplication.instance().getAppTracker().trackEvent(PayConstants.join("pay.checkout", "mark_cash"));
                if (!isLoading()) {
                    showSignReceiptDialog();
                }
            }
        });
        if (presenter != null) {
            // Loading starts only after the views exist, because the presenter's callbacks write
            // straight into priceView and qrcodeView.
            presenter.loadCheckout();
        }
    }

    @Override
    public void setPresenter(CheckoutContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出支付界面结束轮询
        if (presenter != null) {
            presenter.stopPolling();
        }
    }

    @Override
    public void showPrice(String price) {
        // The price string is inserted as-is into the yuan format resource; no numeric formatting
        // happens here.
        priceView.setText(getActivity().getString(R.string.diancan_checkout_yuan, price));
    }

    @Override
    public void openPaymentUrl(String paymentUrl) {
        try {
            // The QR bitmap is sized from qrcodeView's measured height at call time, with a white
            // background colour argument.
            Bitmap qrbmp = QrcodeUtil.encodeQrcode(paymentUrl, qrcodeView.getMeasuredHeight(), 1, Color.WHITE);
            qrcodeView.setImageBitmap(qrbmp);
        } catch (WriterException e) {
            // On an encoding failure the stack trace is printed and the previous image stays in
            // place.
            e.printStackTrace();
        }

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
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void showPayResult(PayStateResponse payStateResponse, String payPrice, boolean addOrderAndPay) {
        Intent intent = new Intent(getViewContext(), PayResultActivity.class);
        // REORDER_TO_FRONT brings an already running PayResultActivity forward instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_pay_price", payPrice);
        intent.putExtra("extra_pay_state", payStateResponse);
        intent.putExtra("EXTRA_ADD_ORDER_AND_PAY", addOrderAndPay);
        getViewContext().startActivity(intent);
        // The host is finished after the result screen starts, so Back from the result does not
        // return to checkout.
        getActivity().finish();
    }

    @Override
    public void showParamError() {
        finishActivity();
    }

    private void showSignReceiptDialog() {
        DialogUtil.showThreeButtonDialog(
                getActivity(),
                R.string.diancan_checkout_sign_receipt_dialog_msg,
                R.string.diancan_checkout_sign_receipt_dialog_confirm,
                R.string.diancan_checkout_sign_receipt_dialog_cancel,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Only the confirm button acts; it leaves marking the payment and any
                        // follow-up to the presenter.
                        presenter.confirmPayment();
                    }
                },
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                },
                false);
    }
}
