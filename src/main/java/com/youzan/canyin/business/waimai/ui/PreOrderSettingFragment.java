package com.youzan.canyin.business.waimai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.PreOrderSettingContract;
import com.youzan.canyin.business.waimai.prsenter.PreOrderSettingPresenter;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemSwitchView;

/**
 * Pre-orders: on or off, how many days ahead, and the span between delivery times. The settings
 * come as JSON in the argument "key_wm_config"; "done" saves them.
 */
public class PreOrderSettingFragment extends BaseFragment implements PreOrderSettingContract.View, View.OnClickListener {

    private PreOrderSettingContract.Presenter presenter;
    private ItemSwitchView preOrderSwitch;
    private ItemButtonView advanceDayItem;
    private ItemButtonView intervalItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter = new PreOrderSettingPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wm_pre_order_setting_fragment, container, false);
        preOrderSwitch = ViewUtil.findView(view, R.id.wm_pre_order_switch);
        advanceDayItem = ViewUtil.findView(view, R.id.wm_pre_order_advance_day);
        intervalItem = ViewUtil.findView(view, R.id.wm_pre_order_interval);
        advanceDayItem.setOnClickListener(this);
        intervalItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.wm_pre_order_title);
        WmConfigEntity config = getArguments() == null ? null
                : JsonUtil.fromJson(getArguments().getString("key_wm_config"), WmConfigEntity.class);
        if (config != null) {
            presenter.applyConfig(config);
        }
        preOrderSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setPreOrderEnabled(isChecked);
            }
        });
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            presenter.savePreOrderSetting();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == advanceDayItem) {
            presenter.chooseAdvanceDay();
        } else if (v == intervalItem) {
            presenter.chooseInterval();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.handleActivityResult(data, resultCode, requestCode);
    }

    @Override
    public void showPreOrderState(boolean open, String advanceDayText, String intervalText) {
        preOrderSwitch.setSwitchChecked(open);
        advanceDayItem.setText(advanceDayText);
        intervalItem.setText(intervalText);
        advanceDayItem.setVisibility(open ? View.VISIBLE : View.GONE);
        intervalItem.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * The settings are saved: back to the takeaway home.
     */
    @Override
    public void finishAfterSave() {
        finishActivity();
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
        return getActivity();
    }

    @Override
    public void setPresenter(PreOrderSettingContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
