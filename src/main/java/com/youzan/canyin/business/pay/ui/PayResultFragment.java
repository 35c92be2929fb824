/*
 * Shows whether a payment succeeded or failed, using the data the hosting activity passes in as
 * fragment arguments. onCreate builds the presenter from the arguments, and onCreateView binds
 * every view field. onViewCreated then asks the presenter to show the result. The contract
 * callbacks showPaySuccess, showPayFailed and finishPage draw on the bound views, so they rely on
 * onCreateView having run first. The two buttons either open the ordering main screen or trigger
 * an order refresh, and each one then closes the page.
 */
package com.youzan.canyin.business.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.canyin.business.pay.PayConstants;
import com.youzan.canyin.business.pay.R;
import com.youzan.canyin.business.pay.contract.PayResultContract;
import com.youzan.canyin.business.pay.presenter.PayResultPresenter;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.common.qiniu.QiNiuImageUtils;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.Navigator;
import com.youzan.yzimg.YzImgView;

/**
 * 支付结果
 */
public class PayResultFragment extends BaseFragment implements View.OnClickListener, PayResultContract.View {
    /**
     * Stays null when there were no arguments. Every use in this class checks for that first.
     */
    private PayResultContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means no payment data at all, so the page is closed through finishActivity
        // instead of building a presenter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives null for the state and price and false for the flag. The
            // presenter receives these values unchanged.
            PayStateResponse state = bundle.getParcelable("extra_pay_state");
            String priceVal = bundle.getString("extra_pay_price");
            boolean isAddAndPay = bundle.getBoolean("EXTRA_ADD_ORDER_AND_PAY", false);
            presenter = new PayResultPresenter(this, state, priceVal, isAddAndPay);
        } else {
            finishActivity();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diancan_checkout_pay_result_fragment, container, false);
        // These fields are null until this runs, and every display method writes to them.
        statusIcon = ViewUtil.findView(view, R.id.status_icon);
        statusText = ViewUtil.findView(view, R.id.status_text);
        priceText = ViewUtil.findView(view, R.id.price);
        personInfoContainer = ViewUtil.findView(view, R.id.person_info_container);
        personName = ViewUtil.findView(view, R.id.person_name);
        personAvatar = ViewUtil.findView(view, R.id.person_avatar);
        backButton = ViewUtil.findView(view, R.id.back_diancan);
        actionButton = ViewUtil.findView(view, R.id.btn_action);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // The null check covers the case where onCreate found no arguments and started closing the
        // page.
        if (presenter != null)
            presenter.showResultByStatus();
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while a load is in progress, so an action cannot start twice.
        if (isLoading()) return;
        int id = view.getId();
        if (R.id.back_diancan == id) {
            BaseApplication.instance().getAppTracker().trackEvent(PayConstants.join("pay.pay_result", "back_to_diancan"));
            ZanURLRouter
                    .from(getActivity())
                    .setAction(Intent.ACTION_VIEW)
                    .setUri(ZanRouterUri
                            .scheme("canyin")
                            .host("diancan")
                            .path("main"))
                    .navigate();
            getActivity().finish();
        } else if (R.id.btn_action == id) {
            BaseApplication.instance().getAppTracker().trackEvent(PayConstants.join("pay.pay_result", "view_order"));
            // Asks other modules, by the name notifyOrderRefresh, to reload their orders before
            // this page closes.
            Navigator.invoke("notifyOrderRefresh", new Object[]{});
            finishActivity();
        }
    }

    @Override
    public void showPaySuccess(PayStateResponse state, String priceVal, boolean isAddAndPay) {
        getActivity().setTitle(R.string.diancan_pay_result_pay_success_title);
        statusIcon.setImageResource(R.drawable.diancan_pay_result_success);
        // Both branches show the success icon. Only the status text changes, to the waiting
        // message when the order was added and paid in one step.
        if (isAddAndPay) {
            statusText.setText(R.string.diancan_pay_result_pay_success_wait);
        } else {
            statusText.setText(R.string.diancan_pay_result_status_success);
        }
        // The price string is passed as the argument of the yuan format resource.
        priceText.setText(getActivity().getString(R.string.diancan_checkout_yuan, priceVal));
        priceText.setVisibility(View.VISIBLE);
        // The payer block appears only when a non-empty nickname is available. If the state, its
        // user or the nickname is missing, the block is hidden.
        if (state != null && state.user != null && !TextUtils.isEmpty(state.user.nickName)) {
            personName.setText(state.user.nickName);
            personAvatar.loadUrl(QiNiuImageUtils.toImageUrl(state.user.avatar));
            personInfoContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the block's space in the layout, so the rest of the
            // page does not move.
            personInfoContainer.setVisibility(View.INVISIBLE);
        }
        backButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void showPayFailed() {
        getActivity().setTitle(R.string.diancan_pay_result_pay_failure_title);
        statusIcon.setImageResource(R.drawable.diancan_pay_result_failure);
        statusText.setText(R.string.diancan_pay_result_status_failure);

        // On failure the price, the payer block and the back button are hidden but keep their
        // space. The action button stays as the only way out.
        priceText.setVisibility(View.INVISIBLE);
        personInfoContainer.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void finishPage() {
        finishActivity();
    }

    @Override
    public void setPresenter(PayResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    private ImageView statusIcon;
    private TextView statusText;
    private TextView priceText;

    private View personInfoContainer;
    private TextView personName;
    private YzImgView personAvatar;
    private TextView backButton;
    private TextView actionButton;
}
