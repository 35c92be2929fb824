/*
 * Collects delivery time and third-party delivery settings from two child screens and saves them
 * in one request. loadSettings draws the current values held in the passed PanzerWmInfo and
 * fetches which delivery channels are supported. The time and third-party screens are started for
 * result. Their results are written back into wmInfo by onDeliveryTimeResult and
 * onThirdPartyResult. finishSetting builds the save body from wmInfo and timeType. On success, the
 * updated wmInfo is returned to the caller and the activity finishes.
 */
package com.youzan.canyin.business.waimai.prsenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.NewSettingContract;
import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.business.waimai.ui.DistributionTimeFragment;
import com.youzan.canyin.business.waimai.ui.ThirdPartyActivity;
import com.youzan.canyin.business.waimai.util.Utils;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;
import com.youzan.canyin.common.entity.waimai.PanzerWmInfo;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.ZanFragmentHandler;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Func1;

public class NewSettingPresenter implements NewSettingContract.Presenter {
    /**
     * Package-visible so the $6, $8 and $9 callbacks can reach the view through the presenter.
     */
    NewSettingContract.View view;
    protected String shopId;
    /**
     * Working copy of the settings; both result handlers write into it and finishWithResult
     * returns it.
     */
    private PanzerWmInfo wmInfo;
    private ServiceTimeEntity serviceTime;
    private WmService wmService;
    /**
     * Stays false until the channel config arrives, so openThirdParty shows the notice before
     * then.
     */
    private boolean supportsThirdParty;
    /**
     * 0 means custom hours and 1 means shop hours; finishSetting sends it as useShopTime.
     */
    private int timeType;

    public NewSettingPresenter(NewSettingContract.View view, PanzerWmInfo wmInfo, String shopId) {
        this.view = view;
        this.shopId = shopId;
        this.view.setPresenter(this);
        this.wmInfo = wmInfo;
        // No time entity means shop hours (1), and an existing entity means custom hours (0).
        timeType = null == wmInfo.serviceTimeEntity ? 1 : 0;
        wmService = CanyinCarmenServiceFactory.createService(WmService.class);
    }

    @Override
    public void loadSettings() {
        // The first two calls draw from wmInfo at once; only channel support needs the network.
        refreshServiceTime();
        refreshThirdDelivery();
        loadChannelSupport();
    }

    private void loadChannelSupport() {
        wmService.getWaimaiConfig()
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .filter(new Func1<RemoteResponse<WmConfigEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WmConfigEntity> response) {
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<WmConfigEntity>, WmConfigEntity>() {
                    @Override
                    public WmConfigEntity call(RemoteResponse<WmConfigEntity> response) {
                        return response.response;
                    }
                })
                .subscribe(new ToastSubscriber<WmConfigEntity>(view.getViewContext()) {
                    @Override
                    public void onNext(WmConfigEntity wmConfigEntity) {
                        onConfigLoaded(wmConfigEntity);
                    }

                    public void onConfigLoaded(WmConfigEntity config) {
                        // Any supporting channel marks third-party delivery supported; the flag is
                        // never cleared.
                        for (WmConfigEntity.SupportChannel channel : config.supportChannel) {
                            if (channel.support) {
                                supportsThirdParty = true;
                                break;
                            }
                        }
                        view.setThirdPartySupported(supportsThirdParty);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void openDeliveryTime() {
        // The time screen receives the current entity, the shop-time text, the type and
        // extra_need_request_key set to false. Its result comes back under request code 1002 with
        // the keys onDeliveryTimeResult reads, the same keys DistributionTimePresenter puts in its
        // result.
        ZanFragmentHandler.newBuilder(DistributionTimeFragment.class, CommonFragmentActivity.class)
                .putBoolean("extra_need_request_key", false)
                .putParcelable("extra_time_entity_key", wmInfo.serviceTimeEntity)
                .putString("extra_shop_time_content_key", wmInfo.shopTimeContent)
                .putInt("extra_time_type_key", timeType)
                .startForResult((Activity) view.getViewContext(), 1002);
    }

    @Override
    public void openThirdParty() {
        if (supportsThirdParty) {
            openThirdPartyActivity();
        } else {
            //没有接入第三方配送
            DialogUtil.showMessageDialog(view.getViewContext(), view.getViewContext().getString(R.string.wm_no_support_third_delivery_notice), R.string.know, false);
        }

    }

    protected void openThirdPartyActivity() {
        // 1001 is the request code whose result comes back through onThirdPartyResult.
        ThirdPartyActivity.launch((Activity) view.getViewContext(), 1001, shopId);
    }

    @Override
    public void onThirdPartyResult(Intent intent) {
        // Missing extras read as -1 for the delivery choice and 0 for auto call; -1 leaves the
        // status display unchanged.
        int tParty = intent.getIntExtra("third_party", -1);
        wmInfo.thirdDelivery = tParty;
        wmInfo.autoCall = intent.getIntExtra("auto_call", 0);
        wmInfo.callDelayTime = intent.getStringExtra("call_delay_time");
        refreshThirdDelivery();
    }

    @Override
    public void onDeliveryTimeResult(Intent intent) {
        // The field and wmInfo share one object. A result without an entity leaves both null and
        // shows the default text, and a missing type reads as 0.
        serviceTime = wmInfo.serviceTimeEntity = (ServiceTimeEntity) intent.getParcelableExtra("extra_time_entity_key");
        timeType = intent.getIntExtra("extra_time_type_key", 0);
        refreshServiceTime();
    }

    private void showServiceTime() {
        view.showDeliveryTime(Utils.buildServiceTimeText(view.getViewContext(), serviceTime.days, serviceTime.hours));
    }

    private void refreshServiceTime() {
        if (null == wmInfo.serviceTimeEntity) {
            // Shows the default text while no time has been set.
            view.showDeliveryTime(view.getViewContext().getString(R.string.wm_main_distribution_time_default_time));
        } else {
            serviceTime = wmInfo.serviceTimeEntity;
            showServiceTime();
        }
    }

    private void refreshThirdDelivery() {
        // -1 means no choice has been made, so the view keeps its current state.
        if (-1 != wmInfo.thirdDelivery) {
            view.showThirdPartyStatus(wmInfo.thirdDelivery);
        }
    }

    /**
     * One save of the time, as the delivery time screen sends it (weeks and times for custom hours
     * only), and of a third-party choice, as its screen sends it. No anonymous class here: $6 to $9
     * are the save's subscriber and hooks.
     */
    @Override
    public void finishSetting() {
        JsonObject config = new JsonObject();
        config.addProperty("useShopTime", timeType);
        if (0 == timeType) {
            // Weekday names for codes "1" to "7" come from Utils, and each chosen name is sent as
            // its position plus one. For example, the name at position 2 becomes "3", and a name
            // not in the list gives "0".
            List<String> names = Utils.toWeekdayNames(Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
            List<String> weeks = new ArrayList<>();
            for (String day : wmInfo.serviceTimeEntity.days) {
                weeks.add(String.valueOf(names.indexOf(day) + 1));
            }
            // weeks and times go as JSON text inside string properties, not as nested arrays.
            config.addProperty("weeks", new Gson().toJson(weeks));
            config.addProperty("times", new Gson().toJson(wmInfo.serviceTimeEntity.hours));
        }
        // With no third-party choice (-1), none of the three delivery fields is sent.
        if (-1 != wmInfo.thirdDelivery) {
            // Auto call is on only when both values are 1. For example, thirdDelivery 1, autoCall
            // 1 and delay "10" send 1 and "10"; any other pair sends 0 and "".
            boolean autoCall = 1 == wmInfo.thirdDelivery && 1 == wmInfo.autoCall;
            config.addProperty("isThirdDelivery", wmInfo.thirdDelivery);
            config.addProperty("isAutoCall", autoCall ? 1 : 0);
            config.addProperty("autoCallDelayTime", autoCall ? wmInfo.callDelayTime : "");
        }
        NewSettingPresenter$6 subscriber = new NewSettingPresenter$6();
        // Each callback reads presenter when it runs, so the field is assigned before subscribe
        // starts the request.
        subscriber.presenter = this;
        NewSettingPresenter$8 onTerminate = new NewSettingPresenter$8();
        onTerminate.presenter = this;
        NewSettingPresenter$9 onSubscribe = new NewSettingPresenter$9();
        onSubscribe.presenter = this;
        wmService.saveTakeawayConfig(config.toString())
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .doOnSubscribe(onSubscribe)
                .doOnTerminate(onTerminate)
                .map(new NewSettingPresenter$7())
                .subscribe(subscriber);
    }

    protected void finishWithResult() {
        Intent intent = new Intent();
        // The whole wmInfo goes back, including the time and third-party choices written by the
        // result handlers.
        intent.putExtra("team_distribution_entity_key", wmInfo);
        ((Activity) view.getViewContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity) view.getViewContext()).finish();
    }


}
