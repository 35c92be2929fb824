/*
 * Drives the overview home screen: a toolbar with the shop logo, name and an open/closed status
 * menu, above a pull-to-refresh list built with MultiTypeAdapter. The list holds one long-lived
 * item object per section. Each loader subscribes to an OverviewPresenter observable, writes its
 * result into that object and calls notifyDataSetChanged, so the items must stay the same
 * instances for the life of the view. Event bus messages and device-info emissions update the same
 * items. Calls follow the lifecycle: onCreate builds the presenter and the subscription holder,
 * onViewCreated builds the adapter before any loading, and onResume and onPause touch items that
 * exist only after initAdapter.
 */
package com.youzan.canyin.business.overview.ui;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.common.entity.AppStateEntity;
import com.youzan.canyin.business.overview.common.entity.EmergencyEntity;
import com.youzan.canyin.business.overview.common.entity.ExhibitionEntity;
import com.youzan.canyin.business.overview.common.entity.ShopDashboardEntity;
import com.youzan.canyin.business.overview.common.entity.ShopStateEntity;
import com.youzan.canyin.business.overview.common.presenter.OverviewPresenter;
import com.youzan.canyin.business.overview.common.ui.ShopAdsItem;
import com.youzan.canyin.business.overview.common.ui.ShopAdsItemViewBinder;
import com.youzan.canyin.business.overview.common.ui.ShopEmergencyItem;
import com.youzan.canyin.business.overview.common.ui.ShopEmergencyItemViewBinder2;
import com.youzan.canyin.business.overview.common.ui.ShopRenewalItem;
import com.youzan.canyin.business.overview.common.ui.ShopRenewalItemViewBinder;
import com.youzan.canyin.business.overview.common.ui.ShopToolStateItem;
import com.youzan.canyin.business.overview.common.view.ShopStateItemView;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.shop.ShopInfo;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.event.AutoOrderChangeEvent;
import com.youzan.canyin.common.event.CallDeliveryEvent;
import com.youzan.canyin.common.event.ChangeShopInfoEvent;
import com.youzan.canyin.common.event.UpdateDevicesEvent;
import com.youzan.canyin.common.multitype.DividerLineItem;
import com.youzan.canyin.common.multitype.DividerLineItemViewBinder;
import com.youzan.canyin.common.multitype.SpaceItem;
import com.youzan.canyin.common.multitype.SpaceItemViewBinder;
import com.youzan.canyin.common.print.AvailablePrinterCallback;
import com.youzan.canyin.common.print.PrinterWrapper;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.url.UrlUtil;
import com.youzan.canyin.common.utils.ShopChecker;
import com.youzan.canyin.common.widget.toolbar.ToolbarRoundImageButton;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.zui.dropmenu.ListDropMenuView;
import com.youzan.mobile.zui.refresh.MaterialRefreshLayout;
import com.youzan.router.Navigator;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 我的首页
 *
 */
public class OverviewFragment extends BaseFragment implements View.OnClickListener,
        MaterialRefreshLayout.OnRefreshListener {

    private View toolbarShopInfo;
    private ToolbarRoundImageButton logoButton;
    private TextView titleText;
    private TextView menuText;
    private ImageView popupArrow;
    private ImageView shopInfoArrow;

    private MaterialRefreshLayout refreshLayout;
    private TitanRecyclerView overviewList;
    private MultiTypeAdapter adapter;
    /**
     * Backing list of the adapter. Its order is set in initAdapter, except that loadShopState
     * inserts the renewal reminder at index 0 or removes it.
     */
    private Items items;
    private ShopAdsItem adsItem; // 展会广告
    private ShopDashboardItem dashboardItem; // 数据小计
    private ShopEmergencyItem emergencyItem; // 处理异常
    private ShopNavItem navItem; // 常用面板
    private ShopRenewalItem renewalItem; // 续费提醒
    private ShopToolStateItem toolStateItem; // 设备状态

    /**
     * Latest per-app authorization states from loadShopState. It is null until the first
     * successful load, and after that it is cleared and refilled in place on each reload. It
     * drives both the toolbar status text and the popup rows.
     */
    private List<AppStateEntity> appStates; // 应用授权状态
    private OverviewPresenter presenter;
    /**
     * Holds only the device-info subscription, which onDestroy unsubscribes.
     */
    private CompositeSubscription subscriptions;

    public static OverviewFragment newInstance() {
        return new OverviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and its services set up before any view exists, because every
        // loader in this class goes through it.
        presenter = new OverviewPresenter(getContext());
        presenter.initService();
        // This registration is paired with the unregister in onDestroy.
        EventUtils.register(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        toolbarShopInfo = ViewUtil.findViewSafe(rootView, R.id.toolbar_shop_info);
        logoButton = (ToolbarRoundImageButton) ViewUtil.findViewSafe(rootView, R.id.toolbar_image_button_logo);
        titleText = (TextView) ViewUtil.findViewSafe(rootView, R.id.toolbar_text_title);
        menuText = (TextView) ViewUtil.findViewSafe(rootView, R.id.toolbar_text_button);
        popupArrow = (ImageView) ViewUtil.findViewSafe(rootView, R.id.popup_arrow);
        shopInfoArrow = (ImageView) ViewUtil.findViewSafe(rootView, R.id.shop_info_arrow);
        refreshLayout = (MaterialRefreshLayout) ViewUtil.findViewSafe(rootView, R.id.swipe_refresh_layout);
        overviewList = (TitanRecyclerView) ViewUtil.findViewSafe(rootView, R.id.overview_list);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAdapter has to run before subscribeDevices and loadData, because their callbacks
        // write into the item objects and the adapter that it creates.
        initListeners();
        initRefresh();
        initAdapter();
        subscribeDevices(); // 监听用于更新打印机状态
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 启动跑马灯和自动播放动画
        emergencyItem.animated = true;
        adsItem.autoScroll = true;
        // The binders read the flags set just above, so the whole list is rebound to start the
        // marquee and the ad auto-scroll.
        adapter.notifyDataSetChanged();

        // Reloads only while the fragment is visible. Dashboard, shop state and delivery config
        // need a shop id (hasKdtId), while emergency notices and exhibitions load without one.
        if(isVisible()) {
            if (ShopUtils.hasKdtId()) {
                loadDashboard();
                loadShopState();
                loadWmConfig();
            }
            loadEmergency();
            loadExhibitions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止跑马灯和自动播放动画
        emergencyItem.animated = false;
        adsItem.autoScroll = false;
        // Rebinds so the binders see the cleared flags and stop their animations.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: the presenter is released, the event bus is unregistered and
        // the device-info subscription is ended.
        presenter.release();
        EventUtils.unregister(this);
        subscriptions.unsubscribe();
    }

    @Override
    public String getFragmentName() {
        return "OverviewFragment";
    }

    @Override
    public void onRefresh() {
        loadPrinters();
        loadShopInfo();
        loadShopState();
        loadWmConfig();
        loadDashboard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both toolbar actions log an analytics event first, then act only if ShopChecker confirms
        // a shop is selected.
        if (id == R.id.toolbar_shop_info) {
            TalkingDataManager.onEvent(getContext(), "home.preview.shop");
            if(ShopChecker.checkShopSelected(getContext())) {
                presenter.openPreview();
            }
        } else if (id == R.id.toolbar_text_button) {
            TalkingDataManager.onEvent(getContext(), "home.menu.shop_state");
            if(ShopChecker.checkShopSelected(getContext())) {
                // When no app states are cached yet, this tap only starts loadShopState, which
                // does not open the popup itself. The popup appears on a later tap once the states
                // have arrived.
                if (appStates == null || appStates.isEmpty()) {
                    loadShopState();
                } else {
                    showShopStatePopup();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeShopInfoEvent event) {
        updateShopInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateDevicesEvent event) {
        loadPrinters();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AutoOrderChangeEvent event) {
        // The event's boolean is stored as 1 or 0 so that it matches the integer flags
        // loadWmConfig copies from WmConfigEntity.
        toolStateItem.autoReceiveOrderState = event.autoOrder ? 1 : 0;
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallDeliveryEvent event) {
        toolStateItem.autoCallDeliveryState = event.delivering ? 1 : 0;
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets up toolbar clicks and styling. The status text comes from getShopStatusString while
     * appStates is still null, so it starts as shop_opened until loadShopState replaces it.
     */
    private void initListeners() {
        toolbarShopInfo.setOnClickListener(this);

        titleText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        titleText.setMaxEms(9);

        menuText.setOnClickListener(this);
        menuText.setText(getShopStatusString());
    }

    private void initRefresh() {
        refreshLayout.requestFocusFromTouch();
        refreshLayout.setFocusableInTouchMode(true);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_color_scheme_0));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Registers one view binder per item class, then builds the list in display order: dashboard,
     * emergency, ads, tool states and the nav panel, separated by divider and space rows. The
     * section items start empty (null entity or default fields) and the loaders fill them later.
     */
    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(DividerLineItem.class, new DividerLineItemViewBinder());
        adapter.register(SpaceItem.class, new SpaceItemViewBinder());
        adapter.register(ShopAdsItem.class, new ShopAdsItemViewBinder());
        adapter.register(ShopDashboardItem.class, new ShopDashboardItemViewBinder());
        adapter.register(ShopEmergencyItem.class, new ShopEmergencyItemViewBinder2());
        adapter.register(ShopNavItem.class, new ShopNavItemViewBinder());
        adapter.register(ShopRenewalItem.class, new ShopRenewalItemViewBinder());
        ShopToolStateItemViewBinder shopToolStateItemViewBinder = new ShopToolStateItemViewBinder();
        // A tap on call delivery in the tool-state section goes through handleOpenShop, which
        // checks shop selection first.
        shopToolStateItemViewBinder.setListener(new ShopToolStateItemViewBinder.ShopToolStateListener() {
            @Override public void onCallDeliveryClick() {
                handleOpenShop();
            }
        });
        adapter.register(ShopToolStateItem.class, shopToolStateItemViewBinder);

        adsItem = new ShopAdsItem(null);
        dashboardItem = new ShopDashboardItem(null);
        emergencyItem = new ShopEmergencyItem(null);
        navItem = new ShopNavItem();
        renewalItem = new ShopRenewalItem(null);
        toolStateItem = new ShopToolStateItem();

        items = new Items();
        items.add(dashboardItem);
        items.add(emergencyItem);
        items.add(adsItem);
        items.add(new DividerLineItem());
        items.add(toolStateItem);
        items.add(new SpaceItem());
        items.add(new DividerLineItem());
        items.add(navItem);
        items.add(new DividerLineItem());
        items.add(new SpaceItem());

        overviewList.setAdapter(adapter);
        overviewList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every device-info emission, whatever it holds, triggers a printer reload so the tool-state
     * section follows the connected devices.
     */
    private void subscribeDevices() {
        subscriptions.add(DeviceManager.getInstance().observeDeviceInfo()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object deviceInfo) {
                        onDeviceInfo((DeviceInfo) deviceInfo);
                    }

                    public void onDeviceInfo(DeviceInfo deviceInfo) {
                        loadPrinters();
                    }
                })
        );
    }

    /**
     * First load after the view exists. Shop-bound requests run only when a shop id is present,
     * and updateShopInfo runs first so the toolbar shows the shop data ShopUtils already holds
     * before loadShopInfo returns. Printers, emergency notices and exhibitions load in every case.
     */
    private void loadData() {
        if (ShopUtils.hasKdtId()) {
            updateShopInfo();
            loadShopInfo();
            loadWmConfig();
            loadDashboard();
            loadShopState();
        }
        loadPrinters();
        loadEmergency();
        loadExhibitions();
    }

    private void updateShopInfo() {
        // A fixed suffix is appended to the stored logo URL before loading, and default_image is
        // passed as the drawable resource for the button.
        logoButton.loadImage(ShopUtils.getShopLogo() + "!160x160.jpg",
                R.drawable.default_image);
        titleText.setText(ShopUtils.getShopName());
        shopInfoArrow.setVisibility(View.VISIBLE);
    }

    private void loadPrinters() {
        // Asks the router for available printers. onAvailable sets the tool-state printer flag to
        // 1 and onFinish sets it to 0, each followed by a rebind, while onStart and onError change
        // nothing.
        Navigator.invoke("getAvailablePrinters", getContext(), new AvailablePrinterCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onError() {}

            @Override
            public void onAvailable(List<PrinterWrapper> printers) {
                toolStateItem.printerState = 1;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                toolStateItem.printerState = 0;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadShopInfo() {
        // A no-shop error code or a null ShopInfo both open the create-shop dialog. Otherwise the
        // info is saved through the presenter and the toolbar is redrawn from it. doOnError runs
        // before the ToastSubscriber receives the error.
        presenter.getShopInfoObservable()
                .doOnError(new Action1() {
                    @Override public void call(Object o) {
                        onShopInfoError((Throwable) o);
                    }
                    public void onShopInfoError(Throwable throwable) {
                        if (throwable instanceof ErrorResponseException
                                && ShopInfo.CODE_SHOP_NO_SHOP ==
                                ((ErrorResponseException) throwable).code) {
                            presenter.showCreateShopDialog(activity);
                        }
                    }
                })
                .subscribe(new ToastSubscriber(getContext()) {
                    @Override public void onNext(Object info) {
                        onShopInfo((ShopInfo) info);
                    }
                    public void onShopInfo(ShopInfo shopInfo) {
                        if (shopInfo == null) {
                            presenter.showCreateShopDialog(activity);
                        } else {
                            presenter.saveShopInfo(shopInfo);
                            updateShopInfo();
                        }
                    }
                });
    }

    private void loadShopState() {
        presenter.getShopStateObservable()
                .subscribe(new ToastSubscriber(getContext()) {
                    @Override public void onNext(Object o) {
                        onShopState((ShopStateEntity) o);
                    }

                    // On an error response the renewal reminder is dropped if it is currently the
                    // top row, so a stale reminder is not left showing.
                    @Override public void handleError(ErrorResponseException throwable) {
                        // 出错时移除续费提醒
                        if (items.get(0) instanceof ShopRenewalItem) {
                            items.remove(0);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // The existing appStates list is reused and refilled rather than replaced, so
                    // the popup and the status text read the same list.
                    public void onShopState(ShopStateEntity entity) {
                        if (appStates == null) {
                            appStates = new ArrayList<>();
                        }
                        appStates.clear();
                        appStates.addAll(entity.appStates);

                        // 状态缓存到Prefs
                        int status = getShopStatusString();
                        // The status is computed from the fresh appStates and cached in Prefs as a
                        // closed flag, along with the order button link, before the toolbar menu
                        // text is updated.
                        Prefs.getInstance().put("key_shop_close",
                                R.string.shop_closed == status);
                        Prefs.getInstance().put("key_shop_order_url", entity.buttonLink);

                        // 更新菜单显示
                        menuText.setText(status);

                        renewalItem.shopState = entity;
                        // A non-empty message puts the renewal reminder at the top. It is added
                        // only when index 0 is not already a ShopRenewalItem, so repeated loads do
                        // not stack copies. An empty message removes it wherever it sits.
                        if (TextUtils.isEmpty(renewalItem.shopState.message)) {
                            if (items.contains(renewalItem)) {
                                items.remove(renewalItem);
                            }
                        } else {
                            if (!(items.get(0) instanceof ShopRenewalItem)) {
                                items.add(0, renewalItem);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void loadWmConfig() {
        presenter.getWmConfigObservable()
                .subscribe(new ToastSubscriber(getContext()) {
                    @Override public void onNext(Object o) {
                        onWmConfig((WmConfigEntity) o);
                    }
                    public void onWmConfig(WmConfigEntity config) {
                        // A null config leaves the auto-confirm and auto-call flags unchanged.
                        if (config != null) {
                            toolStateItem.autoReceiveOrderState = config.isAutoConfirm;
                            toolStateItem.autoCallDeliveryState = config.isAutoCall;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void loadEmergency() {
        presenter.getEmergencyObservable()
                .subscribe(new BaseSubscriber(getContext()) {
                    @Override public void onNext(Object o) {
                        onEmergency((EmergencyEntity) o);
                    }

                    // handleError is overridden empty here and in loadExhibitions, so a failed
                    // request leaves the previous emergency or exhibition data in place.
                    @Override public void handleError(ErrorResponseException throwable) {

                    }

                    public void onEmergency(EmergencyEntity entity) {
                        emergencyItem.emergency = entity;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void loadExhibitions() {
        presenter.getExhibitionsObservable()
                .subscribe(new BaseSubscriber(getContext()) {
                    @Override public void onNext(Object o) {
                        onExhibitions((List<ExhibitionEntity>) o);
                    }

                    @Override public void handleError(ErrorResponseException throwable) {

                    }

                    public void onExhibitions(List<ExhibitionEntity> exhibitions) {
                        adsItem.exhibitions = exhibitions;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Besides filling the dashboard, this request ends the pull-to-refresh spinner. doOnTerminate
     * clears it on completion or error, and the doOnError step clears it again on errors.
     */
    private void loadDashboard() {
        presenter.getShopDashboardObservable()
                .doOnTerminate(new Action0() {
                    @Override public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .doOnError(new Action1() {
                    @Override public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ToastSubscriber(getContext()) {
                    @Override public void onNext(Object o) {
                        onDashboard((ShopDashboardEntity) o);
                    }
                    public void onDashboard(ShopDashboardEntity entity) {
                        dashboardItem.entity = entity;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Runs only when a shop is selected. The presenter runs the delivery check and receives two
     * actions that show and hide the loading dialog; the presenter decides when to call them.
     */
    private void handleOpenShop() {
        if (ShopChecker.checkShopSelected(getContext())) {
            presenter.checkThirdDelivery(new Action0() {
                @Override public void call() {
                    showLoadingDialog();
                }
            }, new Action0() {
                @Override public void call() {
                    hideLoadingDialog();
                }
            });
        }
    }

    /**
     * Returns shop_closed when any app state has appType 0 and state 0, and shop_opened otherwise;
     * null or empty appStates count as open. Example: states (appType 1, state 0) and (appType 0,
     * state 0) give shop_closed, because the first is skipped for its appType and the second
     * matches.
     */
    @StringRes
    private int getShopStatusString() {
        int status = R.string.shop_opened;

        if (appStates != null && !appStates.isEmpty()) {
            for (AppStateEntity entity : appStates) {
                if (entity.appType == 0 && entity.state == 0) {
                    status = R.string.shop_closed;
                    break;
                }
            }
        }

        return status;
    }

    /**
     * Builds a drop-down with one ShopStateItemView per entry of appStates; onClick calls this
     * only when appStates is non-empty. Each row's button logs the app type, routes by appType and
     * then dismisses the menu.
     */
    private void showShopStatePopup() {
        final ListDropMenuView dropMenu = new ListDropMenuView(getContext());
        LinearLayout popupContainer =
                (LinearLayout) ViewUtil.findViewSafe(dropMenu, R.id.popup_container);
        for (int i = 0; i < appStates.size(); i++) {
            final AppStateEntity appState = appStates.get(i);
            ShopStateItemView item = new ShopStateItemView(getContext());
            item.bind(appState, new ShopStateItemView.OnStateButtonClickListener() {
                @Override public void onButtonClick() {
                    Map<String, String> params = new HashMap<>();
                    params.put("app_type", String.valueOf(appState.appType));
                    TalkingDataManager.onEventWithParams(getContext(),
                            "home.menu.shop_state.setting", params);

                    // appType 0 opens its redirectUrl with an access token appended, but only if
                    // one is set. 1 calls presenter.openWmMain and 2 calls openDiancanMain. Any
                    // other type only dismisses the menu.
                    switch (appState.appType) {
                        case 0:
                            if (!TextUtils.isEmpty(appState.redirectUrl)) {
                                ActionUtil.openUrl(getContext(),
                                        UrlUtil.appendAccessToken(appState.redirectUrl));
                            }
                            break;
                        case 1:
                            presenter.openWmMain();
                            break;
                        case 2:
                            presenter.openDiancanMain();
                            break;
                        default:
                            break;
                    }
                    dropMenu.dismiss();
                }
            }, i < appStates.size() - 1);
            popupContainer.addView(item);
        }
        // The arrow flips up when the menu is shown and back down on any dismissal, including the
        // dismiss after a button tap.
        dropMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                rotateArrowDown();
            }
        });
        dropMenu.show(activity, menuText);
        rotateArrowUp();
    }

    /**
     * Rotates the arrow from 0 to -180 degrees about its centre over 200 ms. fillAfter keeps it
     * flipped until rotateArrowDown animates it from -180 back to 0.
     */
    private void rotateArrowUp() {
        RotateAnimation rotateAnim =
                new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(200);
        rotateAnim.setFillAfter(true);
        popupArrow.startAnimation(rotateAnim);
    }

    private void rotateArrowDown() {
        RotateAnimation rotateAnim =
                new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(200);
        rotateAnim.setFillAfter(true);
        popupArrow.startAnimation(rotateAnim);
    }
}
