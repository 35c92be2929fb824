/*
 * Builds the system settings list, sends each row tap to another screen, and keeps the status text
 * of the notice and printer rows current. onCreate registers for bus events and creates the
 * subscription set. onViewCreated binds the click listeners, fills the initial row state and
 * subscribes to device updates. onDestroy undoes the registration and the subscriptions. Printer
 * status is refreshed when the view is set up, on each UpdateDevicesEvent and on each DeviceInfo
 * emitted by DeviceManager; notice status is refreshed when the view is set up and on each
 * NoticeChange.
 */
package com.youzan.canyin.business.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.business.settings.event.NoticeChange;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.event.UpdateDevicesEvent;
import com.youzan.canyin.common.message.MessagePrefs;
import com.youzan.canyin.common.print.AvailablePrinterCallback;
import com.youzan.canyin.common.print.LocalPrintOrderManager;
import com.youzan.canyin.common.print.PrinterWrapper;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.base.fragment.ZanFragmentHandler;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.check.YzCheckActivity;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.router.Navigator;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 系统设置分页
 *
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private ItemButtonView shopChooseItem;
    private ItemButtonView shopManageItem;
    private ItemButtonView noticeItem;
    private ItemButtonView printerItem;
    private ItemButtonView accountItem;
    private ItemButtonView aboutUsItem;
    private ItemButtonView joinUsItem;
    private ItemButtonView broAppItem;
    private ItemButtonView diagnoseNetworkItem;
    private ItemButtonView universalSettingsItem;
    /**
     * Holds the device-info subscriptions. It is created in onCreate and unsubscribed in
     * onDestroy, so it spans the fragment's whole life rather than a single view.
     */
    private CompositeSubscription subscriptions;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public String getFragmentName() {
        return "SettingsFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the bus handlers below stay active for
        // the fragment's whole life.
        EventUtils.register(this);
        subscriptions = new CompositeSubscription();
        // Print-order setup gets the application context rather than this fragment's activity.
        LocalPrintOrderManager.instance.init(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        shopChooseItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_shop_choose);
        shopManageItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_shop_manage);
        noticeItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_notice);
        printerItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_printer);
        accountItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_account);
        aboutUsItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_about_us);
        joinUsItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_join_us);
        broAppItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_bro_app);
        diagnoseNetworkItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_diagnose_network);

        universalSettingsItem = (ItemButtonView) ViewUtil.findView(view, R.id.settings_universal_settings);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All rows share this fragment as their listener; onClick tells them apart by view
        // identity.
        shopChooseItem.setOnClickListener(this);
        shopManageItem.setOnClickListener(this);
        noticeItem.setOnClickListener(this);
        printerItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        joinUsItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        broAppItem.setOnClickListener(this);
        diagnoseNetworkItem.setOnClickListener(this);
        universalSettingsItem.setOnClickListener(this);

        shopChooseItem.setTitle(ShopUtils.getShopName());

        // Both methods read state and write to row views at once, so they must run after the row
        // fields are assigned in onCreateView.
        refreshNoticeState();
        refreshPrinterState();

        subscribeDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shop name each time the fragment resumes, so a name changed on another
        // screen shows after returning.
        shopChooseItem.setTitle(ShopUtils.getShopName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
        subscriptions.unsubscribe();
    }

    private void openPrinterList() {
        // Opens the printer list through the in-app router, using a URI built from scheme canyin,
        // host device and path printer_list.
        ZanURLRouter
                .from(getContext())
                .setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri
                        .scheme("canyin")
                        .host("device")
                        .path("printer_list"))
                .navigate();
    }

    /**
     * Dispatches by reference comparison against the row fields; a view matching none of them does
     * nothing. Team choose, team management and account go through the router. Notice, about and
     * network diagnosis start activities directly. Join-us and brother-app open web URLs.
     * Universal settings opens UniversalSettingsFragment inside CommonFragmentActivity.
     */
    public void onClick(View view) {
        if (view == shopChooseItem) {
            // The current shop id is turned into text by string concatenation and passed under
            // team_choose_kdt_id_key.
            ZanURLRouter
                    .from(getContext())
                    .setAction(Intent.ACTION_VIEW)
                    .setUri(ZanRouterUri
                            .scheme("canyin")
                            .host("team")
                            .path("choose"))
                    .putExtra("team_choose_kdt_id_key", ShopUtils.getKdtId() + "")
                    .navigate();
        } else if (view == shopManageItem) {
            ZanURLRouter
                    .from(getContext())
                    .setAction(Intent.ACTION_VIEW)
                    .setUri(ZanRouterUri
                            .scheme("canyin")
                            .host("team")
                            .path("management"))
                    .navigate();
        } else if (view == noticeItem) {
            getContext().startActivity(new Intent(getContext(), PushMessageSettingsActivity.class));
        } else if (view == printerItem) {
            openPrinterList();
        } else if (view == accountItem) {
            ZanURLRouter
                    .from(getContext())
                    .setAction(Intent.ACTION_VIEW)
                    .setUri(ZanRouterUri
                            .scheme("canyin")
                            .host("settings")
                            .path("account"))
                    .navigate();
        } else if (view == aboutUsItem) {
            getContext().startActivity(new Intent(getContext(), AboutActivity.class));
        } else if (view == joinUsItem) {
            ActionUtil.openUrl(getContext(), WapUrls.getJoinUrl());
        } else if (view == broAppItem) {
            ActionUtil.openUrl(getContext(), WapUrls.getBrotherAppUrl());
        } else if (view == diagnoseNetworkItem) {
            Intent intent = new Intent(getContext(), YzCheckActivity.class);
            // Passes this module's back drawable under the navigation.icon extra.
            intent.putExtra("navigation.icon", R.drawable.ic_action_back_black);
            getContext().startActivity(intent);
        }  else if (view == universalSettingsItem) {
            ZanFragmentHandler.newBuilder(UniversalSettingsFragment.class, CommonFragmentActivity.class).start(getContext());
        }
    }

    /**
     * Enabled sets the item text. Disabled clears a text set earlier, so that the hint shows.
     */
    private void refreshNoticeState() {
        // MessagePrefs is read on every call, so a NoticeChange event picks up the latest value.
        if (MessagePrefs.isMobileNotificationEnabled()) {
            noticeItem.setText(R.string.setting_enable);
        } else {
            noticeItem.setText("");
            noticeItem.setHint(R.string.setting_disable);
        }
    }

    /**
     * Delivered on the main thread because the handler changes row views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeChange event) {
        refreshNoticeState();
    }

    /**
     * Requests the available printers from Navigator by the name getAvailablePrinters; the row is
     * updated only from the callback. onStart does nothing. The hint set in onFinish shows
     * whenever the text is empty, for example after onError clears it.
     */
    private void refreshPrinterState() {
        Navigator.invoke("getAvailablePrinters", getContext(), new AvailablePrinterCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError() {
                // No printer is available: the text is cleared so the hint shows.
                printerItem.setText("");
            }

            @Override
            public void onAvailable(List<PrinterWrapper> data) {

                // Printers were found (none comes through onError), so the row shows connected.
                printerItem.setText(R.string.device_connected);
            }

            @Override
            public void onFinish() {
                printerItem.setHint(R.string.unset);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateDevicesEvent ignore) {
        // The event's content is not used; any device update simply re-queries the printers.
        refreshPrinterState();
    }

    private void subscribeDevices() {
        // DeviceManager is created with the application context only when no instance exists yet,
        // so the getInstance call below finds one.
        if (DeviceManager.getInstance() == null) {
            DeviceManager.init(getContext().getApplicationContext());
        }

        // Each emitted DeviceInfo re-queries the printers. The subscription joins the set, which
        // onDestroy ends. Each call to this method adds one more subscription, and they are
        // cleared only in onDestroy.
        subscriptions.add(DeviceManager.getInstance().observeDeviceInfo().subscribe(new Action1<DeviceInfo>() {
            @Override
            public void call(DeviceInfo deviceInfo) {
                refreshPrinterState();
            }
        }));
    }
}
