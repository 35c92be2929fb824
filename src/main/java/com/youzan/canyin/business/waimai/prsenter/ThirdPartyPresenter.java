/*
 * Edits the shop's third-party delivery settings: it loads the takeaway config, mirrors key flags
 * into Prefs and shows them, then checks and saves the user's changes. A save goes through
 * saveChannelConfig for input checks and the agreement prompt, then confirmAndSave for the top-up
 * notice, then saveDeliverySettings for the request. It ends in onSettingsSaved, or, on the first
 * save with channel 2, in a verification dialog that leads there. The config field is shared by
 * the load path, onConfigChanged and updateViewState, and must be set before updateViewState runs.
 */
package com.youzan.canyin.business.waimai.prsenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.ThirdPartyContract;
import com.youzan.canyin.business.waimai.contract.WMView;
import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.event.CallDeliveryEvent;
import com.youzan.canyin.common.event.OrderListRefreshEvent;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Action0;
import rx.functions.Func1;

public class ThirdPartyPresenter extends ThirdPartyContract.Presenter {

    private ThirdPartyContract.View view;
    private WmService wmService;
    /**
     * Compared with "NewSetting" in confirmAndSave to choose between an always-shown notice and a
     * one-time notice.
     */
    private final String source;

    /**
     * Null until onConfigChanged or a successful loadConfig sets it; updateViewState reads it
     * without a check.
     */
    private WmConfigEntity config;

    public ThirdPartyPresenter(ThirdPartyContract.View view, String source) {
        this.view = view;
        // Registers itself with the view in the constructor, so the view can call back as soon as
        // the presenter exists.
        this.view.setPresenter(this);
        this.source = source;
        this.wmService = CanyinCarmenServiceFactory.createService(WmService.class);
        observeConfig();
    }

    @Override
    protected WMView getView() {
        return view;
    }

    @Override
    protected void onConfigChanged(WmConfigEntity config) {
        this.config = config;
        updateViewState();
    }

    @Override
    public void saveChannelConfig(
            final boolean isThirdDelivery, final boolean isAutoCall, final String autoCallDelayTime, boolean agreeServiceAgreement, final int deliveryChannel) {
        // The delay is checked only when auto-call is on, even if third-party delivery is off. It
        // must be non-empty, parse as an int and be at most 60: "45" passes, while "61" and "4.5"
        // show a toast and stop the save.
        if (isAutoCall) {
            if (TextUtils.isEmpty(autoCallDelayTime)) {
                ToastUtil.showToastWithResId(view.getViewContext(), R.string.wm_main_distribution_time_empty);
                return;
            }

            int callTime = 0;
            try {
                callTime = Integer.parseInt(autoCallDelayTime);
            } catch (NumberFormatException e) {
                ToastUtil.showToastWithResId(view.getViewContext(), R.string.wm_main_distribution_time_exception);
                return;
            }

            if (60 < callTime) {
                ToastUtil.showToastWithResId(view.getViewContext(), R.string.wm_main_distribution_more_upper_limit);
                return;
            }
        }

        // Turning on third-party delivery without agreement needs a confirm. Only "agree"
        // continues, and it also checks the clause in the view. Declining does nothing.
        if (!agreeServiceAgreement && isThirdDelivery) {
            DialogUtil.showThreeButtonDialog(view.getViewContext(),
                    R.string.wm_main_distribution_service_clause_dialog_msg,
                    R.string.agree, R.string.not_agree, new DialogUtil.OnClickListener() {
                @Override
                public void onClick() {
                    view.setClauseChecked(true);
                    confirmAndSave(isThirdDelivery, isAutoCall, autoCallDelayTime, deliveryChannel);
                }
            }, null, true);
        } else {
            confirmAndSave(isThirdDelivery, isAutoCall, autoCallDelayTime, deliveryChannel);
        }
    }

    @Override
    public void openServiceClause() {
        ActionUtil.openUrl(view.getViewContext(), WapUrls.getForumThreadFourUrl());
    }

    @Override
    public void loadDeliverySettings() {
        loadConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void confirmAndSave(final boolean isThirdDelivery, final boolean isAutoCall, final String autoCallDelayTime, final int deliveryChannel) {
        // Turning third-party delivery off skips all notices and saves at once.
        if (isThirdDelivery) {
            // With source "NewSetting" the notice has a single button, and saving goes on only
            // when it is pressed.
            if (TextUtils.equals(source, "NewSetting")) {
                DialogUtil.showResDialogWithListener(view.getViewContext(), R.string.wm_main_distribution_top_up_msg, R.string.know,
                        new DialogUtil.OnClickListener() {
                            @Override
                            public void onClick() {
                                submitDeliverySettings(isThirdDelivery, isAutoCall, autoCallDelayTime, deliveryChannel);
                            }
                        }, true);
            } else {
                // the top-up notice is shown only once
                if (!Prefs.getInstance().getBoolean("notice_third_delivery_consume", false)) {
                    // The flag is stored before the dialog shows, so the notice will not come back
                    // even if this dialog is dismissed without a choice.
                    Prefs.getInstance().put("notice_third_delivery_consume", true);
                    // The top-up button only opens the recharge page and does not save; only the
                    // other button submits the settings.
                    DialogUtil.showThreeButtonDialog(view.getViewContext(), R.string.wm_main_distribution_top_up_msg, R.string.wm_main_distribution_top_up, R.string.wm_main_distribution_not_top_up, new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            ActionUtil.openUrl(view.getViewContext(), WapUrls.getRechargePayUrl());
                        }
                    }, new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            submitDeliverySettings(isThirdDelivery, isAutoCall, autoCallDelayTime, deliveryChannel);
                        }
                    }, true);
                } else {
                    submitDeliverySettings(isThirdDelivery, isAutoCall, autoCallDelayTime, deliveryChannel);
                }

            }
        } else {
            submitDeliverySettings(isThirdDelivery, isAutoCall, autoCallDelayTime, deliveryChannel);
        }
    }

    private void saveDeliverySettings(final boolean isThirdDelivery, final boolean isAutoCall, final String autoCallDelayTime, final int deliveryChannel) {
        JsonObject object = new JsonObject();
        object.addProperty("isThirdDelivery", isThirdDelivery ? 1 : 0);
        // Auto-call is sent as 1 only when third-party delivery is also on, and the delay is sent
        // as an empty string otherwise. For example off, on, "10" is saved as 0, 0, "".
        object.addProperty("isAutoCall", isThirdDelivery && isAutoCall ? 1 : 0);
        object.addProperty("autoCallDelayTime", isThirdDelivery && isAutoCall ? autoCallDelayTime : "");
        object.addProperty("deliveryChannel", deliveryChannel);
        String json = object.toString();
        // Progress is shown on subscribe and hidden on terminate; onError also hides it.
        wmService.saveTakeawayConfig(json).compose(new RemoteTransformerWrapper(view.getViewContext())).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                view.showProgress();
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                view.hideProgress();
            }
        })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribe(new ToastSubscriber(view.getViewContext()) {

                    @Override
                    public void onNext(Object o) {
                        onSaveSuccess((BaseResponse) o);
                    }

                    public void onSaveSuccess(BaseResponse response) {
                        // channel 2 is Fengniao; its first use shows a verification notice
                        if (Prefs.getInstance().getBoolean("IS_FIRST_USE_FENGNIAO", true) && deliveryChannel == 2) {
                            showVerifyDialog(isThirdDelivery, isAutoCall, autoCallDelayTime);
                            Prefs.getInstance().put("IS_FIRST_USE_FENGNIAO", false);
                        } else {
                            onSettingsSaved(isThirdDelivery, isAutoCall, autoCallDelayTime);
                        }

                        // Written on every successful save in either branch; IS_AUTO_CALL takes
                        // the isAutoCall argument as passed, not the combined value sent to the
                        // server.
                        Prefs.getInstance().put("IS_THIRD_DELIVERY", isThirdDelivery);
                        Prefs.getInstance().put("IS_AUTO_CALL", isAutoCall);
                        Prefs.getInstance().put("IS_DADA", deliveryChannel == 1);

                        // Posted after each successful save, whichever dialog path was taken.
                        EventUtils.post(new OrderListRefreshEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }
                });
    }

    /**
     * The settings are already saved when this shows; only its button runs onSettingsSaved, so the
     * screen stays open until it is pressed.
     */
    private void showVerifyDialog(final boolean isThirdDelivery, final boolean isAutoCall, final String autoCallDelayTime) {
        DialogUtil.showResDialogWithListener(view.getViewContext(), R.string.wm_fengniao_vertify_check,
                R.string.know,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        onSettingsSaved(isThirdDelivery, isAutoCall, autoCallDelayTime);
                    }
                }, false);
    }


    private void submitDeliverySettings(final boolean isThirdDelivery, final boolean isAutoCall, final String autoCallDelayTime, final int deliveryChannel) {
        // The single path through which confirmAndSave and its dialog buttons reach the save
        // request.
        saveDeliverySettings(isThirdDelivery, isAutoCall, autoCallDelayTime, deliveryChannel);
    }

    protected void onSettingsSaved(boolean isThirdDelivery, boolean isAutoCall, String autoCallDelayTime) {
        refreshConfigCache();
        // Auto delivery counts only when both switches are on, and that combined value goes out in
        // CallDeliveryEvent.
        boolean isAutoDelivery = isThirdDelivery && isAutoCall;
        EventUtils.post(new CallDeliveryEvent(isAutoDelivery));
        // After the toast, the hosting activity is marked RESULT_OK and closed, which ends the
        // screen after a save.
        ToastUtil.showToastWithResId(view.getViewContext(), R.string.save_ok);
        ((Activity) view.getViewContext()).setResult(Activity.RESULT_OK, null);
        ((Activity) view.getViewContext()).finish();
    }

    private void loadConfig() {
        wmService.getWaimaiConfig().compose(new RemoteTransformerWrapper(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                view.hideProgress();
            }
        }).filter(new Func1<RemoteResponse<WmConfigEntity>, Boolean>() {
            @Override
            public Boolean call(RemoteResponse<WmConfigEntity> wmConfigEntityRemoteResponse) {
                // Responses that are null or carry no config are dropped, so onConfigLoaded never
                // gets a null config and the view keeps its previous state.
                return wmConfigEntityRemoteResponse != null && wmConfigEntityRemoteResponse.response != null;
            }
        })
                .map(new Func1<RemoteResponse<WmConfigEntity>, WmConfigEntity>() {
                    @Override
                    public WmConfigEntity call(RemoteResponse<WmConfigEntity> wmConfigEntityRemoteResponse) {
                        return wmConfigEntityRemoteResponse.response;
                    }
                }).subscribe(new ToastSubscriber(view.getViewContext()) {
            @Override
            public void onNext(Object o) {
                onConfigLoaded((WmConfigEntity) o);
            }

            public void onConfigLoaded(WmConfigEntity config) {
                ThirdPartyPresenter.this.config = config;
                Prefs.getInstance().put("IS_THIRD_DELIVERY", ThirdPartyPresenter.this.config.isThirdDelivery == 1);
                Prefs.getInstance().put("IS_AUTO_CALL", ThirdPartyPresenter.this.config.isAutoCall == 1);
                // CAN_USE_FENGNIAO is set true only when the selected channel is 2 and channel 2's
                // status entry is 2; this method never sets it false.
                for (WmConfigEntity.DeliveryChannelStatus channelStatus : config.deliveryChannelStatusLists) {
                    if (config.deliveryChannel == 2 && channelStatus.deliveryChannel == 2 && channelStatus.status == 2) {
                        Prefs.getInstance().put("CAN_USE_FENGNIAO", true);
                        break;
                    }
                }
                // IS_DADA is true when the selected channel is 1, the same rule
                // saveDeliverySettings applies when storing it.
                Prefs.getInstance().put("IS_DADA", config.deliveryChannel == 1);
                updateViewState();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideProgress();
            }
        });
    }

    private void updateViewState() {
        // The server flags mean on only when equal to 1; any other value shows as off.
        view.showDeliverySettings(1 == config.isThirdDelivery, 1 == config.isAutoCall, config.autoCallDelayTime);
        view.showChannels(config.supportChannel, config.deliveryChannelStatusLists, config.deliveryChannel);
    }
}
