/*
 * Runs the main screen's startup and lifecycle work for a BaseActivity. init creates the two
 * remote services and gives the device and local print managers the application context. It then
 * starts three independent requests whose results set the image host, the stored
 * order-notification sound and the Eason user id; their handleError overrides do nothing.
 * onPageShown runs the feature guide and state checks each time the page becomes visible, and
 * onBackPressed implements a two-press exit. checkAppVersion registers request code 10, which
 * handleActivityResult later consumes; init must run before loadImageHost or
 * loadOrderVoiceSetting, because those use the services it creates.
 */
package com.youzan.canyin.business.main.common.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.main.common.ui.NewFeatureGuideFragment;
import com.youzan.canyin.business.main.common.util.NewFeaturesUtil;
import com.youzan.canyin.business.main.common.util.StateChecker;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.entity.account.AccountInfo;
import com.youzan.canyin.common.entity.common.ImageUrlHostEntity;
import com.youzan.canyin.common.notice.OrderNoticePrefs;
import com.youzan.canyin.business.settings.entity.GetOrderVoiceEntity;
import com.youzan.canyin.common.notice.entity.SoundEntity;
import com.youzan.canyin.common.notice.remote.NoticeService;
import com.youzan.canyin.common.print.LocalPrintOrderManager;
import com.youzan.canyin.common.qiniu.QiNiuImageUtils;
import com.youzan.canyin.common.remote.CommonService;
import com.youzan.canyin.common.remote.response.account.AccountInfoResponse;
import com.youzan.canyin.common.utils.EmergencyUtil;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.ListUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.eason.Eason;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.router.Navigator;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class MainPresenter implements AbsPresenter {

    /**
     * Host activity, used as the context for services, transformers, subscribers and toasts, and
     * as the source of the fragment manager.
     */
    private BaseActivity activity;
    /**
     * Time in milliseconds of the last back press that showed the quit toast; starting at 0 means
     * the first press always shows it.
     */
    private long lastExitClickTime = 0L;
    
    /**
     * Null until init runs, so calling loadImageHost or loadOrderVoiceSetting earlier would fail
     * on these fields.
     */
    private CommonService commonService;
    private NoticeService noticeService;

    public MainPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    public void init() {
        commonService = CarmenServiceFactory.createService(CommonService.class);
        noticeService = CarmenServiceFactory.createService(NoticeService.class);
        
        DeviceManager.init(activity.getApplicationContext());
        LocalPrintOrderManager.instance.init(activity.getApplicationContext());
        
        // Each request is started without waiting for the others, so their results can arrive in
        // any order.
        loadImageHost();
        loadOrderVoiceSetting();
        loadAccountInfo();
    }

    public void onDestroy() {
    }

    /**
     * A call with false does nothing; every check below runs again each time the page is shown.
     */
    public void onPageShown(boolean isShown) {
        if (isShown) {
            showNewFeatureGuide();
            StateChecker.checkAvailablePrinters(activity);

            // The ratio check, with 0.3 passed unchanged, is skipped whenever
            // alertIfNoticeDisabled returns true.
            if (!StateChecker.alertIfNoticeDisabled(activity)) {
                StateChecker.alertIfBelowRatio(activity, 0.3);
            }

            StateChecker.alertIfMessageDisabled(activity);
        }
    }

    public void onBackPressed() {
        long currentClickTime = System.currentTimeMillis();
        // For example, a press at 10000 ms shows the toast; one at 11500 ms (gap 1500) sends the
        // task back; one at 12500 ms (gap 2500) shows the toast again.
        if (currentClickTime - lastExitClickTime > 2000) {
            ToastUtil.showToastWithResId(activity, R.string.tips_really_quit);
            lastExitClickTime = currentClickTime;
        } else {
            // Moves the whole task to the background instead of finishing the activity, and leaves
            // lastExitClickTime unchanged.
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Returns true only for request code 10 after passing the result to BaseApplication, and false
     * for any other code so the caller can handle that result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理resolve弹窗结果
        if (10 == requestCode) {
            BaseApplication.instance().resolveActivityResult(activity, resultCode, data);
            return true;
        }

        return false;
    }

    public void checkAppVersion() {
        // 获取app的最新升级信息
        BaseApplication.instance().checkVersion(activity, false);

        // The request code 10 given here must match the one tested in handleActivityResult.
        BaseApplication.instance().connectResolveActivity(activity, 10);
    }

    public void handleEmergency() {
        EmergencyUtil.loadEmergencyPopup(activity);
    }

    public void showNewFeatureGuide() {
        if (!NewFeaturesUtil.shouldShowNewFeatureGuide()) {
            return;
        }

        // When the observable is null the method returns without marking the guide as shown.
        Observable<List<String>> featureObservable = NewFeaturesUtil.loadNewFeatures();
        if (featureObservable == null) {
            return;
        }

        featureObservable
                .filter(new Func1<List<String>, Boolean>() {
                    @Override
                    public Boolean call(List<String> strings) {
                        // An empty list is filtered out, so neither the dialog nor
                        // markNewFeatureGuideShown runs and the guide stays eligible for the next
                        // time the page is shown.
                        return ListUtil.isNotEmpty(strings);
                    }
                })
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> features) {
                        // Opens the dialog under a fixed tag and then records the guide as seen,
                        // so it is shown once per eligible batch of features.
                        NewFeatureGuideFragment
                                .newInstance(features)
                                .show(activity.getSupportFragmentManager(), "NewFeatureGuideFragment");
                        // 记录已经看过
                        NewFeaturesUtil.markNewFeatureGuideShown();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 出错时也当作已经看过
                        NewFeaturesUtil.markNewFeatureGuideShown();
                    }
                });
    }

    /**
     * Responses with a null wrapper or body are dropped before mapping, so saveImageHost only
     * receives a non-null entity, whose imgUrl becomes the QiNiuImageUtils image host.
     */
    public void loadImageHost() {
        commonService.getImageUrlHost()
                .compose(new RemoteTransformerWrapper<RemoteResponse<ImageUrlHostEntity>>(activity))
                .filter(new Func1<RemoteResponse<ImageUrlHostEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ImageUrlHostEntity> res) {
                        return res != null && res.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ImageUrlHostEntity>, ImageUrlHostEntity>() {
                    @Override
                    public ImageUrlHostEntity call(RemoteResponse<ImageUrlHostEntity> res) {
                        return res.response;
                    }
                })
                .subscribe(new BaseSubscriber<ImageUrlHostEntity>(activity) {
                    @Override
                    public void onNext(ImageUrlHostEntity res) {
                        saveImageHost(res);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // do nothing
                    }

                    public void saveImageHost(ImageUrlHostEntity hostEntity) {
                        QiNiuImageUtils.setImageHost(hostEntity.imgUrl);
                    }
                });
    }

    /**
     * 获取订单通知铃声
     */
    public void loadOrderVoiceSetting() {
        // Asks the notice service for the setting identified by "admin" and "cyOrderNotice"; this
        // filter rejects only a null wrapper.
        noticeService.getNoticeSetting("admin", "cyOrderNotice")
                .compose(new RemoteTransformerWrapper<RemoteResponse<GetOrderVoiceEntity>>(activity))
                .filter(new Func1<RemoteResponse<GetOrderVoiceEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<GetOrderVoiceEntity> res) {
                        return res != null;
                    }
                })
                .map(new Func1<RemoteResponse<GetOrderVoiceEntity>, GetOrderVoiceEntity>() {
                    @Override
                    public GetOrderVoiceEntity call(RemoteResponse<GetOrderVoiceEntity> res) {
                        return res.response;
                    }
                })
                .subscribe(new BaseSubscriber<GetOrderVoiceEntity>(activity) {
                    @Override
                    public void onNext(GetOrderVoiceEntity res) {
                        applyOrderVoice(res);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // ignore error
                    }

                    public void applyOrderVoice(GetOrderVoiceEntity entity) {
                        SoundEntity sound;
                        // JSON data is parsed into a full SoundEntity and its humanVoice part is
                        // processed; any other data is handled as a plain value below.
                        if (JsonUtil.isJson(entity.data)) {
                            sound = JsonUtil.fromJson(entity.data, SoundEntity.class);
                            sound.humanVoice.process();
                        } else {
                            // Plain value: "1" selects sound type 1, anything else sound type 0
                            sound = new SoundEntity();
                            if (TextUtils.equals(entity.data, String.valueOf(1))) {
                                sound.soundType = 1;
                            } else {
                                sound.soundType = 0;
                            }
                        }

                        // Only sound type 1 is stored as 1; any other value, such as 2 parsed from
                        // JSON, is stored as 0.
                        if (1 == sound.soundType) {
                            OrderNoticePrefs.setOrderNotificationSound(1);
                        } else {
                            OrderNoticePrefs.setOrderNotificationSound(0);
                        }
                    }
                });
    }

    /**
     * 获取账户信息
     */
    public void loadAccountInfo() {
        ((Observable) Navigator.invoke("getAccountInfo"))
                .compose(new RemoteTransformerWrapper<RemoteResponse<AccountInfoResponse>>(activity))
                .filter(new Func1<RemoteResponse<AccountInfoResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<AccountInfoResponse> res) {
                        return res != null;
                    }
                })
                .map(new Func1<RemoteResponse<AccountInfoResponse>, AccountInfo>() {
                    @Override
                    public AccountInfo call(RemoteResponse<AccountInfoResponse> res) {
                        // Passes on the accountInfo inside the response body, which can be null
                        // and is checked in applyAccountInfo.
                        return res.response.accountInfo;
                    }
                })
                .subscribe(new BaseSubscriber<AccountInfo>(activity) {
                    @Override
                    public void onNext(AccountInfo res) {
                        applyAccountInfo(res);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // ignore error
                    }

                    public void applyAccountInfo(AccountInfo accountInfo) {
                        if (accountInfo != null) {
                            // The numeric adminId is turned into a string before it is handed to
                            // Eason as the user id.
                            Eason.setUserId(String.valueOf(accountInfo.adminId));
                        }
                    }
                });
    }

    /**
     * Starts the goods-creation screen, whose route is resolved by Navigator and opened through
     * the common fragment activity builder.
     */
    public void openCreateGoods() {
        CommonFragmentActivityHandler
                .newBuilder(Navigator.resolve("canyin://goods/create"))
                .start(activity);
    }
}
