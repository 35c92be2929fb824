/*
 * Renders the outcome of a payment and offers two exits: back to the diancan main screen, or
 * refresh orders and close. The presenter is injected, and loadPayResult runs once the views
 * exist. The presenter then calls showPayResult for the success layout or showProgress, which
 * draws the failure layout. The add-order-and-pay flag in the arguments changes only the success
 * status text.
 */
package com.youzan.canyin.business.diancan.ui;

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

import com.youzan.canyin.business.diancan.DiancanConstants;
import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.contract.PayResultContract;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.common.qiniu.QiNiuImageUtils;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.Navigator;
import com.youzan.yzimg.YzImgView;

public class PayResultFragment extends BaseFragment implements View.OnClickListener, PayResultContract.View {

    private ImageView statusIcon;
    private TextView statusText;

    private TextView priceText;

    private View personInfoContainer;
    private TextView personName;
    private YzImgView personAvatar;

    private TextView backButton;
    private TextView actionButton;

    private PayResultContract.Presenter presenter;

    /**
     * Stores the flag in the arguments so showPayResult can read it later.
     */
    public static PayResultFragment newInstance(boolean addOrderAndPay) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_ADD_ORDER_AND_PAY", addOrderAndPay);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diancan_checkout_pay_result_fragment, container, false);

        statusIcon = (ImageView) ViewUtil.findView(view, R.id.status_icon);

        statusText = (TextView) ViewUtil.findView(view, R.id.status_text);

        priceText = (TextView) ViewUtil.findView(view, R.id.price);

        personInfoContainer = ViewUtil.findView(view, R.id.person_info_container);
        personName = (TextView) ViewUtil.findView(view, R.id.person_name);
        personAvatar = (YzImgView) ViewUtil.findView(view, R.id.person_avatar);

        backButton = (TextView) ViewUtil.findView(view, R.id.back_diancan);
        actionButton = (TextView) ViewUtil.findView(view, R.id.btn_action);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // Requires setPresenter to have been called; PayResultActivity does that when it builds
        // the presenter.
        presenter.loadPayResult();
    }

    @Override
    public void onClick(View v) {
        // Checked before the id, so taps that shouldIgnoreClick rejects are neither tracked nor
        // acted on.
        if (shouldIgnoreClick()) {
            return;
        }

        int id = v.getId();
        if (R.id.back_diancan == id) {
            BaseApplication.instance().getAppTracker()
                    .trackEvent(DiancanConstants.buildTrackEvent("diancan.select_usernum", "back_to_diancan"));
            // Opens the diancan main route through ZanURLRouter, then finishes this activity so
            // the result screen is not kept behind it.
            ZanURLRouter.from(getActivity())
                    .setAction(Intent.ACTION_VIEW)
                    .setUri(ZanRouterUri.scheme("canyin").host("diancan").path("main"))
                    .navigate();
            getActivity().finish();
        } else if (R.id.btn_action == id) {
            BaseApplication.instance().getAppTracker()
                    .trackEvent(DiancanConstants.buildTrackEvent("diancan.select_usernum", "view_order"));
            // Signals notifyOrderRefresh through Navigator before closing the activity with
            // finishActivity.
            Navigator.invoke("notifyOrderRefresh");
            finishActivity();
        }
    }

    @Override
    public void setPresenter(PayResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showPayResult(PayStateResponse payState, String price) {
        Bundle args = getArguments();
        // 点餐时，加单并结算
        boolean addOrderAndPay = args != null && args.getBoolean("EXTRA_ADD_ORDER_AND_PAY");

        // The success title is set whichever status text follows.
        getActivity().setTitle(R.string.diancan_pay_result_pay_success_title);

        statusIcon.setImageResource(R.drawable.diancan_pay_result_success);

        // With the flag set, a different success text is shown than for a plain checkout.
        if (addOrderAndPay) {
            statusText.setText(R.string.diancan_pay_result_pay_success_wait);
        } else {
            statusText.setText(R.string.diancan_pay_result_status_success);
        }

        priceText.setText(getActivity().getString(R.string.diancan_checkout_yuan, price));
        priceText.setVisibility(View.VISIBLE);

        // Person info shows only when a non-empty nickname exists; otherwise INVISIBLE hides it
        // but keeps its space in the layout.
        if (payState != null
                && payState.user != null
                && !TextUtils.isEmpty(payState.user.nickName)) {
            personName.setText(payState.user.nickName);
            // The avatar url is passed through QiNiuImageUtils.buildImageUrl before loading and is
            // not checked for emptiness.
            personAvatar.loadUrl(QiNiuImageUtils.buildImageUrl(payState.user.avatar));
            personInfoContainer.setVisibility(View.VISIBLE);
        } else {
            personInfoContainer.setVisibility(View.INVISIBLE);
        }

        // The back button is made visible only here; showProgress hides it.
        backButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void showProgress() {
        // Reached when the presenter sees status 999: draws the failure title, icon and text, and
        // hides price, person info and the back button, leaving the action button's visibility
        // unchanged.
        getActivity().setTitle(R.string.diancan_pay_result_pay_failure_title);

        statusIcon.setImageResource(R.drawable.diancan_pay_result_failure);

        statusText.setText(R.string.diancan_pay_result_status_failure);

        priceText.setVisibility(View.INVISIBLE);

        personInfoContainer.setVisibility(View.INVISIBLE);

        backButton.setVisibility(View.INVISIBLE);

        actionButton.setOnClickListener(this);
    }
}
