/*
 * Shows the checkout price and a QR code of the payment url, with a button that marks the order
 * paid after a confirmation dialog. It is the CheckoutContract view: the presenter is injected
 * from outside, submitCheckout runs once the layout exists, and onDestroy makes the presenter drop
 * its subscriptions. When a pay state arrives it opens PayResultActivity with the price, the state
 * and the add-order-and-pay flag, then finishes its own activity.
 */
package com.youzan.canyin.business.diancan.ui;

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
import com.youzan.canyin.business.diancan.DiancanConstants;
import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.contract.CheckoutContract;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.common.qrcode.QrcodeUtil;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ViewUtil;

public class CheckoutFragment extends BaseFragment implements CheckoutContract.View {

    private TextView priceText;
    private ImageView qrcodeImage;
    private String price;
    private Button signReceiptButton;
    private CheckoutContract.Presenter presenter;

    /**
     * The flag goes into the arguments so it is still available when showPayState reads it.
     */
    public static CheckoutFragment newInstance(boolean addOrderAndPay) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_ADD_ORDER_AND_PAY", addOrderAndPay);
        CheckoutFragment fragment = new CheckoutFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diancan_checkout_fragment, container, false);

        priceText = (TextView) ViewUtil.findView(view, R.id.price);
        qrcodeImage = (ImageView) ViewUtil.findView(view, R.id.qrcode);
        signReceiptButton = (Button) ViewUtil.findView(view, R.id.sign_receipt);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        signReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked on every tap, including taps that shouldIgnoreClick then discards.
                BaseApplication.instance().getAppTracker()
                        .trackEvent(DiancanConstants.buildTrackEvent("diancan.checkout", "mark_cash"));
                if (!shouldIgnoreClick()) {
                    showSignReceiptDialog();
                }
            }
        });

        // Needs setPresenter to have run already; otherwise presenter is null here.
        presenter.submitCheckout();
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
        // Unsubscribes the presenter's CompositeSubscription, which holds the polling and
        // sign-receipt requests.
        presenter.queryPayState();
    }

    @Override
    public void showPrice(String price) {
        // Kept so showPayState can hand the same price to the result screen.
        this.price = price;
        priceText.setText(getActivity().getString(R.string.diancan_checkout_yuan, price));
    }

    @Override
    public void openPaymentUrl(String paymentUrl) {
        Bitmap bitmap = null;
        try {
            // The code is sized by the image view's measured height at call time; on
            // WriterException the image is left as it was and the stack trace is printed.
            bitmap = QrcodeUtil.createQrcode(paymentUrl,
                    qrcodeImage.getMeasuredHeight(),
                    1,
                    Color.WHITE);
            qrcodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    @Override
    public void showPayState(PayStateResponse payState) {
        Bundle args = getArguments();
        // 点餐时，加单并结算
        boolean addOrderAndPay = args != null && args.getBoolean("EXTRA_ADD_ORDER_AND_PAY");

        Intent intent = new Intent(getViewContext(), PayResultActivity.class);
        // REORDER_TO_FRONT brings an already running PayResultActivity forward instead of stacking
        // a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // These keys must match what PayResultActivity reads; the state is read there as a
        // Parcelable.
        intent.putExtra("extra_pay_price", price);
        intent.putExtra("extra_pay_state", payState);
        intent.putExtra("EXTRA_ADD_ORDER_AND_PAY", addOrderAndPay);
        getViewContext().startActivity(intent);
        // Finishing also leads to onDestroy, which stops the polling.
        getActivity().finish();
    }

    private void showSignReceiptDialog() {
        DialogUtil.showConfirmDialog(getActivity(),
                R.string.diancan_checkout_sign_receipt_dialog_msg,
                R.string.diancan_checkout_sign_receipt_dialog_confirm,
                R.string.diancan_checkout_sign_receipt_dialog_cancel,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Only the confirm choice calls the presenter; cancel has an empty
                        // handler.
                        presenter.confirmPayment();
                    }
                }, new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                }, false);
    }

}
