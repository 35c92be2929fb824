/*
 * Shows the takeaway main screen and acts as the view side of WmMainContract. Each tap on an entry
 * button, pull-to-refresh, change of the auto-receive switch, activity result and lifecycle event
 * is handed to the presenter, which answers through the show and set methods. setPresenter must be
 * called before the view is created, because onViewCreated starts the first load through the
 * presenter. The swipe layout's refreshing flag is shared state: while it spins, entry taps are
 * dropped. The visibility of previewContainer decides whether pull-to-refresh stays enabled
 * between loads.
 */
package com.youzan.canyin.business.waimai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.WaiMaiConstants;
import com.youzan.canyin.business.waimai.contract.WmMainContract;
import com.youzan.canyin.common.view.CustomSwipeToRefresh;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemSwitchView;

import java.util.HashMap;

/**
 * One instance is the click, refresh and checked-change listener for all of its own views, so
 * onClick tells its sources apart by view id.
 */
public class WmMainFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, WmMainContract.View {

    private CustomSwipeToRefresh swipeRefresh;
    private WmMainContract.Presenter presenter;
    private View previewContainer;
    private ItemButtonView previewButton;
    private ItemButtonView distributionTimeButton;
    private ItemButtonView goodsButton;
    private ItemButtonView noticeButton;
    private ItemButtonView deliveryConfigButton;
    private ItemSwitchView autoReceiveSwitch;
    protected ItemButtonView preOrderButton;

    /**
     * Takes no arguments; the presenter still has to be attached through setPresenter before the
     * view is created.
     */
    public static WmMainFragment newInstance() {
        WmMainFragment fragment = new WmMainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called; without it statusText stays null and
        // showBusinessStatus would fail.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        //initial view
        View view = inflater.inflate(getLayoutId(), container, false);

        // Every id here has to exist in the layout from getLayoutId, including a layout a subclass
        // supplies, or the listener binding in onViewCreated fails on a null view.
        previewButton = ViewUtil.findView(view, R.id.preview);
        distributionTimeButton = ViewUtil.findView(view, R.id.distribution_time);
        goodsButton = ViewUtil.findView(view, R.id.wm_goods);
        noticeButton = ViewUtil.findView(view, R.id.wm_notice);
        deliveryConfigButton = ViewUtil.findView(view, R.id.delivery_config);
        swipeRefresh = ViewUtil.findView(view, R.id.swipe);
        previewContainer = ViewUtil.findView(view, R.id.preview_container);
        autoReceiveSwitch = ViewUtil.findView(view, R.id.auto_receive_order);
        preOrderButton = ViewUtil.findView(view, R.id.distribution_pre_order);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //bind click listener
        previewButton.setOnClickListener(this);
        distributionTimeButton.setOnClickListener(this);
        goodsButton.setOnClickListener(this);
        noticeButton.setOnClickListener(this);
        deliveryConfigButton.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        autoReceiveSwitch.setSwitchCheckedChangeListener(this);
        preOrderButton.setOnClickListener(this);

        //set refresh bar's color
        swipeRefresh.setColorSchemeResources(R.color.refresh_color_scheme_0);

        // The first load starts only after all listeners are bound, so a refresh or switch change
        // during it already reaches the presenter; the create event is forwarded right after.
        presenter.loadMainData();
        presenter.dispatchCreate();
    }

    protected int getLayoutId() {
        return R.layout.wm_main_fragment;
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

    private TextView statusText;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.wm_status_menu, menu);

        // The status menu's first item carries a custom action view, and the status label is
        // looked up inside it. showBusinessStatus must not run before the menu has been created.
        statusText = ViewUtil.findView(menu.getItem(0).getActionView(), R.id.wm_status);

        // This tap reaches the presenter through onViewClick rather than through onClick, so it is
        // not blocked by the refreshing or config-loaded checks; the tracking event is recorded
        // first.
        menu.getItem(0).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.instance().getAppTracker().trackEvent(WaiMaiConstants.joinWithDot("waimai.main", "status"));
                presenter.onViewClick(v);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        //当加载数据时，点击将无任何提示
        if (swipeRefresh.isRefreshing()) {
            return;
        }

        // Until the presenter has loaded the config, every entry button is ignored.
        if (!presenter.isConfigLoaded()) {
            return;
        }

        // Any id not listed here falls through with no action.
        if (id == R.id.preview) {
            presenter.openPreview();
        } else if (id == R.id.distribution_time) {
            presenter.openDistributionTime();
        } else if (id == R.id.wm_goods) {
            presenter.openTagManager();
        } else if (id == R.id.wm_notice) {
            presenter.editNotice();
        } else if (id == R.id.delivery_config) {
            presenter.openDeliveryConfig();
        } else if (id == R.id.distribution_pre_order) {
            presenter.openPreOrderSetting();
        }
    }

    @Override
    public void setPresenter(WmMainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showProgress() {
        // When the preview container is GONE, pull-to-refresh stays disabled between loads, so it
        // is switched on here just long enough to show the spinner, and hideProgress turns it off
        // again. When the container is visible, the enabled state is left as it is.
        if (View.GONE == previewContainer.getVisibility()) {
            swipeRefresh.setEnabled(true);
        }
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipeRefresh.setRefreshing(false);
        if (View.GONE == previewContainer.getVisibility()) {
            swipeRefresh.setEnabled(false);
        }
    }

    @Override
    public void showNotice(String text) {
        noticeButton.setText(text);
    }

    @Override
    public void showDistributionTime(String text) {
        distributionTimeButton.setText(text);
    }

    @Override
    public void showBusinessStatus(String text) {
        statusText.setText(text);
    }

    @Override
    public void showPreOrderOpen(boolean isOpen) {
        // true picks the "open" string resource and false picks the "close" one.
        preOrderButton.setText(isOpen ? R.string.wm_main_pre_order_open : R.string.wm_main_pre_order_close);
    }

    @Override
    public void setAutoConfirmChecked(boolean checked) {
        // Setting the switch here may call onCheckedChanged, which tracks an event and calls
        // setAutoConfirm.
        autoReceiveSwitch.setSwitchChecked(checked);
    }

    @Override
    public String getNoticeText() {
        // Reads back what showNotice wrote into the notice button.
        return noticeButton.getText();
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onRefresh() {
        // Repeats the same presenter call that onViewCreated makes for the first load.
        presenter.loadMainData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code and result, cancelled ones included, is passed to the presenter to
        // sort out.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tracking event carries one parameter, "status", set to "open" or "close" from the
        // new switch state. The presenter is told only afterwards, so the event is recorded
        // whatever setAutoConfirm then does.
        HashMap<String, String> status = new HashMap<>();
        status.put("status", isChecked ? "open" : "close");
        BaseApplication.instance().getAppTracker().trackEventWithParams(WaiMaiConstants.joinWithDot("waimai.main", "auto_recevier_order"), status);
        presenter.setAutoConfirm(isChecked);
    }
}
