package com.youzan.canyin.business.waimai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.NewSettingContract;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemButtonView;

/**
 * The new shop's delivery settings: the delivery time (opens the time screen, request 1002) and
 * third-party delivery (opens its screen, request 1001). DeliveryConfigActivity builds the
 * presenter and hands results and Back (the save) to this fragment.
 */
public class NewSettingFragment extends BaseFragment implements NewSettingContract.View, View.OnClickListener {

    private NewSettingContract.Presenter presenter;
    private ItemButtonView timeItem;
    private ItemButtonView thirdPartyItem;

    public static NewSettingFragment newInstance() {
        return new NewSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wm_new_setting_fragment, container, false);
        timeItem = ViewUtil.findView(view, R.id.wm_setting_time);
        thirdPartyItem = ViewUtil.findView(view, R.id.wm_setting_third_party);
        timeItem.setOnClickListener(this);
        thirdPartyItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadSettings();
    }

    @Override
    public void onClick(View v) {
        if (v == timeItem) {
            presenter.openDeliveryTime();
        } else if (v == thirdPartyItem) {
            presenter.openThirdParty();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        if (1001 == requestCode) {
            presenter.onThirdPartyResult(data);
        } else if (1002 == requestCode) {
            presenter.onDeliveryTimeResult(data);
        }
    }

    /**
     * Back saves the settings; the screen closes once they are saved.
     */
    public void handleBackPressed() {
        presenter.finishSetting();
    }

    @Override
    public void showThirdPartyStatus(int thirdDelivery) {
        thirdPartyItem.setText(1 == thirdDelivery ? R.string.wm_status_opened : R.string.wm_status_closed);
    }

    @Override
    public void setThirdPartySupported(boolean supported) {
        thirdPartyItem.setHint(supported ? "" : getString(R.string.wm_third_party_not_supported));
    }

    @Override
    public void showDeliveryTime(String text) {
        timeItem.setText(text);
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
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(NewSettingContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
