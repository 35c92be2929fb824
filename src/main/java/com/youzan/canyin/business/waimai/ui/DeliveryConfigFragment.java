/*
 * Delivery settings page of the takeaway home, a view over DeliveryConfigContract. onCreate
 * constructs DeliverConfigPresenter, which must assign itself through setPresenter. View creation,
 * resume, destroy, both taps and every activity result are then forwarded to it. The presenter
 * does the loading and navigation, while this class only shows the third-party state and a loading
 * dialog.
 */
package com.youzan.canyin.business.waimai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.DeliveryConfigContract;
import com.youzan.canyin.business.waimai.prsenter.DeliverConfigPresenter;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemButtonView;

/**
 * The takeaway home's delivery settings: the delivery range and fees (a web page) and
 * third-party delivery, whose state it shows. Hosted by CommonFragmentActivity; it builds its
 * own presenter.
 */
public class DeliveryConfigFragment extends BaseFragment implements DeliveryConfigContract.View, View.OnClickListener {

    private DeliveryConfigContract.Presenter presenter;
    private ItemButtonView rangeItem;
    private ItemButtonView thirdPartyItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before onCreateView, so presenter is already set when onViewCreated
        // calls dispatchCreate.
        new DeliverConfigPresenter(this, "DeliveryConfig");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wm_delivery_config_fragment, container, false);
        rangeItem = ViewUtil.findView(view, R.id.wm_delivery_range);
        thirdPartyItem = ViewUtil.findView(view, R.id.wm_delivery_third_party);
        rangeItem.setOnClickListener(this);
        thirdPartyItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.wm_main_delivery_config_title);
        // dispatchCreate runs after the views exist, so the presenter can call
        // showThirdPartyStatus straight away.
        presenter.dispatchCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.dispatchResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dispatchDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps are matched by view identity against the two items kept from onCreateView.
        if (v == rangeItem) {
            presenter.showWebConfig();
        } else if (v == thirdPartyItem) {
            presenter.openThirdParty();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; every result this fragment receives goes to the presenter alone.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows whether third-party delivery is on (1) or off.
     */
    @Override
    public void showThirdPartyStatus(int thirdDelivery) {
        // Only 1 shows opened; 0, 2 or any other value shows closed.
        thirdPartyItem.setText(1 == thirdDelivery ? R.string.wm_status_opened : R.string.wm_status_closed);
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
    public Context getViewContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void setPresenter(DeliveryConfigContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
