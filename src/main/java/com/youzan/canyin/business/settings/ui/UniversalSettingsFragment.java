/*
 * Shows one switch for displaying sales volume. It loads the switch's value through
 * UniversalPresenter and saves each user toggle through it. The switch stays disabled until the
 * presenter answers through showResult, which enables it and sets its checked state without
 * triggering another save.
 */
package com.youzan.canyin.business.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.business.settings.common.contract.UniversalContract;
import com.youzan.canyin.business.settings.common.presenter.UniversalPresenter;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.zui.item.ItemSwitchView;

/**
 * Universal settings
 */
public class UniversalSettingsFragment extends BaseFragment implements CompoundButton
        .OnCheckedChangeListener, UniversalContract.View {

    /**
     * Built in onCreate with this fragment as its view; setPresenter leaves this field unchanged.
     */
    private UniversalContract.Presenter presenter;
    private ItemSwitchView switchSalesVolume;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UniversalPresenter(this);
        // The title is set only when the host activity is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            getActivity().setTitle(R.string.setting_universal_settings);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_universal_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        switchSalesVolume = (ItemSwitchView) view.findViewById(R.id.settings_show_sales_volume);
        switchSalesVolume.setSwitchCheckedChangeListener(this);
        // Disabled until showResult arrives, so no toggle can be saved before the stored value has
        // loaded.
        switchSalesVolume.setEnable(false);
        // request data
        presenter.loadSetting();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The listener receives the inner CompoundButton, so the check compares against
        // getItemSwitch(); only that switch leads to a save.
        if (compoundButton == switchSalesVolume.getItemSwitch()) {
            presenter.saveSetting(checked);
        }
    }

    @Override
    public void setPresenter(UniversalContract.Presenter presenter) {

    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showResult(@Nullable Throwable throwable, boolean checked) {
        // On failure the throwable's message is shown as a toast. Either way the switch is
        // re-enabled and set to the checked value the presenter passes in.
        String toastMessage = null;
        if (null != throwable) {
            toastMessage = throwable.getMessage();
            // toast error
            ToastUtil.showToastText(getContext(), toastMessage);
        }
        switchSalesVolume.setEnable(true);
        updateSwitch(checked);
    }

    private void updateSwitch(boolean isChecked) {
        // The listener is detached while the checked state is set, so this programmatic change
        // does not reach onCheckedChanged and send the same value to saveSetting again.
        switchSalesVolume.setSwitchCheckedChangeListener(null);
        switchSalesVolume.setSwitchChecked(isChecked);
        switchSalesVolume.setSwitchCheckedChangeListener(this);
    }
}
