/*
 * Presenter for a takeaway settings screen: it loads the shop's config, open status and shop hours
 * from a remote service, pushes them into the view, and opens the editor screen for each setting.
 * Three cached values drive it: config (from loadConfig or onConfigChanged) feeds refreshViews and
 * the editor launchers, businessStatus feeds the status label and drop menu, and businessTimeText
 * holds the shop-hours text handed to the delivery-time screen. loadMainData starts all three
 * loads, while dispatchResume refetches only the open status. The view's context is cast to
 * Activity, and to BaseActivity for the status menu, so it must be one.
 */
package com.youzan.canyin.business.waimai.prsenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.WMView;
import com.youzan.canyin.business.waimai.contract.WmMainContract;
import com.youzan.canyin.business.waimai.entity.BusinessStatusEntity;
import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.business.waimai.tag.WaiMaiTagManagerFragment;
import com.youzan.canyin.business.waimai.ui.DeliveryConfigFragment;
import com.youzan.canyin.business.waimai.ui.DistributionTimeFragment;
import com.youzan.canyin.business.waimai.ui.PreOrderSettingFragment;
import com.youzan.canyin.business.waimai.ui.UpdateWmInfoItemActivity;
import com.youzan.canyin.business.waimai.ui.WmPreviewActivity;
import com.youzan.canyin.business.waimai.util.Utils;
import com.youzan.canyin.common.Constants;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.activity.ZanItemEditActivity;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;
import com.youzan.canyin.common.entity.waimai.WaimaiShopInfo;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.event.AutoOrderChangeEvent;
import com.youzan.canyin.common.print.AvailablePrinterCallback;
import com.youzan.canyin.common.print.PrinterWrapper;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.fragment.ZanFragmentHandler;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.dropmenu.DropMenuItemClickListener;
import com.youzan.mobile.zui.dropmenu.ListDropMenuItem;
import com.youzan.mobile.zui.dropmenu.ListDropMenuView;
import com.youzan.router.Navigator;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class WmMainPresenter extends WmMainContract.Presenter {

    /**
     * Null until loadConfig's onNext or onConfigChanged sets it. Methods that read its fields
     * directly (openDistributionTime, openPreOrderSetting, setAutoConfirm, showServiceTime) need
     * it loaded first, while refreshViews checks it for null.
     */
    protected WmConfigEntity config;
    /**
     * Shop-hours text built in fetchShopInfo. It is null until that request delivers both weeks
     * and times, and it is passed unchanged to the delivery-time screen.
     */
    protected String businessTimeText;
    private WmMainContract.View view;
    /**
     * Created once in the constructor and used for the status read, the status save and the shop
     * info read.
     */
    private WmService service;
    /**
     * Null until the first status fetch succeeds. While it is null, the status menu does nothing
     * and fetchBusinessStatus shows a progress indicator.
     */
    private BusinessStatusEntity businessStatus;

    /**
     * Largest number of characters allowed in the notice editor opened by editNotice.
     */
    private final int maxLength = 45;

    /**
     * Registers itself with the view first, then creates the remote service and starts observing
     * config through observeConfig.
     */
    public WmMainPresenter(WmMainContract.View view) {
        this.view = view;
        this.view.setPresenter(this);

        service = CanyinCarmenServiceFactory.createService(WmService.class);

        observeConfig();
    }

    @Override
    public void loadMainData() {
        // None of the three requests waits for another. Each fills its own cached field, and the
        // loaded config replaces the cache and redraws every setting row.
        loadConfig(new ToastSubscriber<WmConfigEntity>(getView().getViewContext()) {

            @Override
            public void onNext(WmConfigEntity newConfig) {
                config = newConfig;

                refreshViews();
            }
        });

        fetchBusinessStatus();

        fetchShopInfo();
    }

    @Override
    public void openPreview() {
        Intent intent = new Intent(view.getViewContext(), WmPreviewActivity.class);
        intent.putExtra("webview_link_url", WapUrls.getPreviewShowcasePagesUrl());
        // REORDER_TO_FRONT brings an existing preview activity forward instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        view.getViewContext().startActivity(intent);
    }

    @Override
    public void openDistributionTime() {
        // Reads config directly, so it may only run once isConfigLoaded is true. The shop-hours
        // text is always passed along, but the custom time list is attached only when useShopTime
        // is 0.
        ZanFragmentHandler.Builder builder = ZanFragmentHandler.newBuilder(DistributionTimeFragment.class, CommonFragmentActivity.class)
                .putBoolean("extra_need_request_key", true)
                .putString("extra_shop_time_content_key", businessTimeText)
                .putInt("extra_time_type_key", config.useShopTime);

        if (config.useShopTime == 0) {
            // Built from the weekday names, not the raw codes, together with config.times.
            ServiceTimeEntity entity = new ServiceTimeEntity(weekdayNames(), config.times);
            builder.putParcelable("extra_time_entity_key", entity);
        }
        builder.start(view.getViewContext());
    }

    @Override
    public void openTagManager() {
        ZanFragmentHandler.newBuilder(WaiMaiTagManagerFragment.class, CommonFragmentActivity.class)
                .start(view.getViewContext());
    }

    @Override
    public void editNotice() {
        // Opens a 45-character editor prefilled with the current notice. Request code 1003 is the
        // one onActivityResult matches to route the edited value to handleSelectedResult.
        new ZanItemEditActivity.Builder(view.getViewContext())
                .setValueTitle(view.getViewContext().getString(R.string.wm_main_notice_title))
                .setDefaultValue(view.getNoticeText())
                .setValueKey("notice")
                .setMaxLength(maxLength)
                .setTargetActivity(UpdateWmInfoItemActivity.class)
                .startForResult(1003);
    }

    @Override
    public void openDeliveryConfig() {
        ZanFragmentHandler.newBuilder(DeliveryConfigFragment.class, CommonFragmentActivity.class).start(view.getViewContext());
    }

    @Override
    public void openPreOrderSetting() {
        Bundle bundle = new Bundle();
        // The whole config is serialized to JSON, so the pre-order screen receives every field,
        // not just the pre-order flag.
        bundle.putString("key_wm_config", JsonUtil.toJson(config));
        ZanFragmentHandler.newBuilder(PreOrderSettingFragment.class, CommonFragmentActivity.class).putAllArguments(bundle).start(view.getViewContext());
    }

    @Override
    public void onViewClick(View v) {
        // Every click routed here opens the status menu, whichever view was clicked.
        showStatusMenu();
    }

    public void handleSelectedResult(Intent data) {
        // Only the view is updated; config.notice keeps its old value until a new config arrives.
        String text = data.getStringExtra("result_value");
        view.showNotice(text);
    }

    /**
     * Sends only the isAutoConfirm flag, as "1" or "0", and skips the request when the switch
     * already matches config. Example: config.isAutoConfirm is 0 and open is true, so the request
     * goes out with "1". On success an AutoOrderChangeEvent is posted and, when switching on, a
     * printer lookup runs.
     */
    @Override
    public void setAutoConfirm(final boolean open) {
        // 开关状态与配置一致时不请求
        if ((Constants.toBoolean(config.isAutoConfirm) && open)
                || (!Constants.toBoolean(config.isAutoConfirm) && !open)) {

            return;
        }

        JsonObject job = new JsonObject();
        job.addProperty("isAutoConfirm", open ? "1" : "0");
        requestWithJson(job, new ToastSubscriber<BaseResponse>(view.getViewContext()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideProgress();
                // The early return ruled out open matching config, so !open equals the config's
                // value and the switch goes back to it.
                view.setAutoConfirmChecked(!open);
            }

            @Override
            public void onNext(BaseResponse response) {

                EventUtils.post(new AutoOrderChangeEvent(open));

                // 开启后检查有无打印机
                if (open) {
                    // Asks for available printers through the Navigator entry
                    // "getAvailablePrinters". onStart and onError do nothing.
                    Navigator.invoke("getAvailablePrinters", view.getViewContext(), new AvailablePrinterCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError() {

                        }

                        // When printers are found, a notice about automatically receiving orders
                        // is shown.
                        @Override
                        public void onAvailable(List<PrinterWrapper> printerWrapperList) {
                            // 有打印机，显示提示
                            showAutoReceiveNotice();
                        }

                        @Override
                        public void onFinish() {
                            // When the lookup finishes, a three-button dialog with the delivery
                            // tip opens. Only its goto_set button has a listener, which opens the
                            // printer list.
                            DialogUtil.showThreeButtonDialog(view.getViewContext(), R.string.wm_delivery_tip,
                                    R.string.goto_set, R.string.wm_not_enable_now,
                                    new DialogUtil.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            openPrinterList();
                                        }
                                    }, null, true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void dispatchResume() {
        // Only the open status is refetched on resume. No progress indicator appears here once
        // businessStatus has been set by an earlier fetch.
        super.dispatchResume();
        // 返回后再获取接口数据
        fetchBusinessStatus();
    }

    @Override
    protected WMView getView() {
        return view;
    }

    @Override
    protected void onConfigChanged(WmConfigEntity newConfig) {
        // Replaces the cached config and redraws all setting rows; refreshViews ignores a null
        // config.
        config = newConfig;
        refreshViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results and results without data are dropped before the request code is
        // checked.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }

        // Only request code 1003, from editNotice, is handled; any other code is ignored.
        switch (requestCode) {
            case 1003:
                handleSelectedResult(data);
                break;
        }
    }

    @Override
    public boolean isConfigLoaded() {
        // True once loadConfig or onConfigChanged has stored a config; nothing in this class sets
        // it back to null.
        return config != null;
    }

    private void refreshViews() {
        // With no config yet nothing is drawn, so calls made before the first load do nothing.
        if (config != null) {
            refreshDistributionTime();

            refreshSettings();

            // openPreOrder goes through Constants.toBoolean rather than a comparison with 1.
            view.showPreOrderOpen(Constants.toBoolean(config.openPreOrder));
        }
    }

    private void showServiceTime() {
        // Builds the delivery-time text from the config's own weekday and time lists, with the
        // weekdays converted to names first.
        String serviceTimeText = Utils.buildServiceTimeText(view.getViewContext(), weekdayNames(), config.times);
        view.showDistributionTime(serviceTimeText);
    }

    /**
     * The config's weekdays come as codes "1".."7"; the texts and the time screen take their names.
     * The cached config itself stays as it came.
     */
    private List<String> weekdayNames() {
        // A null weeks list stays null here and is passed as null to Utils.buildServiceTimeText
        // and to the ServiceTimeEntity.
        return config.weeks == null ? null : Utils.toWeekdayNames(config.weeks);
    }

    /**
     * Navigates with ACTION_VIEW to the router's device printer_list path. It is protected, so
     * subclasses can override it.
     */
    protected void openPrinterList() {
        ZanURLRouter.from(view.getViewContext())
                .setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri.scheme("canyin").host("device").path("printer_list"))
                .navigate();
    }

    private void showStatusMenu() {
        // Nothing shows until the first status fetch has succeeded.
        if (businessStatus == null) {
            return;
        }

        ListDropMenuView listDropMenuView = new ListDropMenuView(view.getViewContext());
        List<ListDropMenuItem> items = new ArrayList<>();

        // Statuses 1 and 2 both get the item labelled wm_shop_to_close, which saves status 2. Any
        // other value gets wm_shop_to_open, which saves 1. Example: status 3 gives a menu with
        // wm_shop_to_open, and tapping it calls updateBusinessStatus(1).
        if (1 == businessStatus.status
                || 2 == businessStatus.status) {

            items.add(new ListDropMenuItem(view.getViewContext().getString(R.string.wm_shop_to_close),
                    new DropMenuItemClickListener() {
                        @Override
                        public void onItemClick() {
                            updateBusinessStatus(2);
                        }
                    }));
        } else {

            items.add(new ListDropMenuItem(view.getViewContext().getString(R.string.wm_shop_to_open),
                    new DropMenuItemClickListener() {
                        @Override
                        public void onItemClick() {
                            updateBusinessStatus(1);
                        }
                    }));
            // Only the open item gets a fixed popup width of 150.
            listDropMenuView.setPopupItemWidth(150);
        }

        listDropMenuView.setData(items);
        // The menu anchors to the toolbar's wm_status view, so the context must be a BaseActivity
        // whose toolbar contains that view.
        View navigationView = ((BaseActivity) view.getViewContext()).getToolbar().findViewById(R.id.wm_status);
        listDropMenuView.show((Activity) view.getViewContext(), navigationView);
    }

    /**
     * Loads the open status, stores it and updates the status label. Progress shows only while no
     * status is known yet, so later loads update without it. A missing response or payload is
     * filtered out, so nothing is emitted and the old status and label stay.
     */
    private void fetchBusinessStatus() {
        service.getOpenStatus()
                .compose(new RemoteTransformerWrapper<RemoteResponse<BusinessStatusEntity>>(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (businessStatus == null) {
                            view.showProgress();
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the stream ends, whether by success or by error.
                        view.hideProgress();
                    }
                })
                .filter(new Func1<RemoteResponse<BusinessStatusEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<BusinessStatusEntity> wmBusinessStatusEntityRemoteResponse) {
                        return wmBusinessStatusEntityRemoteResponse != null
                                && wmBusinessStatusEntityRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<BusinessStatusEntity>, BusinessStatusEntity>() {
                    @Override
                    public BusinessStatusEntity call(RemoteResponse<BusinessStatusEntity> wmBusinessStatusEntityRemoteResponse) {
                        return wmBusinessStatusEntityRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<BusinessStatusEntity>(view.getViewContext()) {

                    @Override
                    public void onNext(BusinessStatusEntity businessStatusEntity) {
                        businessStatus = businessStatusEntity;
                        refreshBusinessStatus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }
                });
    }

    /**
     * Saves the chosen status as a string (1 becomes "1"). On success it refetches the status
     * instead of setting it locally, so the label shows what the server reports. Unlike
     * fetchBusinessStatus, it shows the progress indicator on every call.
     */
    private void updateBusinessStatus(final int openStatus) {
        service.saveOpenStatus(openStatus + "")
                .compose(new RemoteTransformerWrapper<BaseResponse>(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {
                        return baseResponse != null;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // businessStatus is already set at this point, so this refetch runs
                        // without showing progress.
                        fetchBusinessStatus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }
                });
    }

    /**
     * Loads the shop's own business hours only to build businessTimeText; the shop info object
     * itself is not kept. A response without weeks or times leaves businessTimeText as it was.
     */
    private void fetchShopInfo() {
        service.getShopInfo()
                .compose(new RemoteTransformerWrapper<RemoteResponse<WaimaiShopInfo>>(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideProgress();
                    }
                })
                .filter(new Func1<RemoteResponse<WaimaiShopInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WaimaiShopInfo> waimaiShopInfoRemoteResponse) {
                        return waimaiShopInfoRemoteResponse != null
                                && waimaiShopInfoRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<WaimaiShopInfo>, WaimaiShopInfo>() {
                    @Override
                    public WaimaiShopInfo call(RemoteResponse<WaimaiShopInfo> waimaiShopInfoRemoteResponse) {
                        return waimaiShopInfoRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<WaimaiShopInfo>(view.getViewContext()) {

                    @Override
                    public void onNext(WaimaiShopInfo waimaiShopInfo) {
                        if (waimaiShopInfo.weeks == null || waimaiShopInfo.times == null) {
                            return;
                        }
                        // The weekday codes are replaced by names in place on the received object
                        // before the text is built.
                        waimaiShopInfo.weeks = Utils.toWeekdayNames(waimaiShopInfo.weeks);
                        // Each full-width semicolon in the built text becomes a newline, so every
                        // segment it separated starts a new line on the delivery-time screen.
                        businessTimeText = Utils.buildServiceTimeText(view.getViewContext(), waimaiShopInfo.weeks, waimaiShopInfo.times).replace("；", "\n");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }
                });
    }

    private void refreshSettings() {
        // refreshViews already calls refreshDistributionTime, so the delivery time is set twice on
        // each refresh. The second call gives the same result.
        refreshDistributionTime();
        // Here auto-confirm is checked only when the value equals exactly 1.
        view.setAutoConfirmChecked(1 == config.isAutoConfirm);
        view.showNotice(config.notice);
    }

    private void refreshDistributionTime() {
        // useShopTime 1 shows the fixed default text. Any other value shows the config's own
        // weekday and time list.
        if (1 == config.useShopTime) {
            view.showDistributionTime(view.getViewContext().getString(R.string.wm_main_distribution_time_default_time));
        } else {
            showServiceTime();
        }
    }

    private void refreshBusinessStatus() {
        // Uses the same grouping as the status menu: 1 and 2 show wm_shop_opened, any other value
        // shows wm_shop_closed. It is only called after the fetch has stored businessStatus.
        if (1 == businessStatus.status
                || 2 == businessStatus.status) {

            view.showBusinessStatus(view.getViewContext().getString(R.string.wm_shop_opened));
        } else {
            view.showBusinessStatus(view.getViewContext().getString(R.string.wm_shop_closed));
        }
    }

    private void showAutoReceiveNotice() {
        // Shows the wm_auto_receive_order_open_notice message with the single know button.
        DialogUtil.showMessageDialog(view.getViewContext(),
                view.getViewContext().getString(R.string.wm_auto_receive_order_open_notice),
                R.string.know, false);
    }
}
