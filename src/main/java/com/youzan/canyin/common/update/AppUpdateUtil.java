/*
 * Checks the server for a newer app version and decides whether and how to prompt the user.
 * requestVersionInfo sends the version-check request, unwraps the reply to a VersionInfo and hands
 * it to handleVersionInfo. handleVersionInfo then shows a toast, shows a market dialog or starts
 * an AppUpdater download through startDownload. Two Prefs entries, the last prompted version and
 * the last prompt time, are shared across calls and hold back repeated optional prompts for the
 * same version; request failures are only logged.
 */
package com.youzan.canyin.common.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.youzan.benedict.util.BenedictAccountUtil;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.update.entity.VersionInfo;
import com.youzan.canyin.common.update.remote.CheckVersionResponse;
import com.youzan.canyin.common.update.remote.UpdateService;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.R;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.LogUtil;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.updater.AppUpdater;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * App版本检测和更新工具类
 */
public class AppUpdateUtil {

    /**
     * Millis of the last optional prompt. After a forced prompt it is zero, so the next optional
     * check for that version passes the 48-hour test at once.
     */
    private static final String LAST_TIME = "CHECK_VERSION_NEED_UPDATE_TIME";
    /**
     * Version string of the last prompt; the throttle applies only when info.version equals it.
     */
    private static final String LAST_VERSION = "CHECK_VERSION_NEED_UPDATE_LAST_VERSION";

    /**
     * Always passes isMarket as false, so a needed update goes to the in-app download rather than
     * the market dialog.
     */
    public static void checkAppVersion(final Activity activity, String os, final boolean onCheckMainPage) {
        requestVersionInfo(activity, false, os, onCheckMainPage);
    }

    /**
     * The app's version name is sent as the version parameter and os as type; onCheckMainPage is
     * carried through unchanged to handleVersionInfo.
     */
    public static void requestVersionInfo(final Activity activity, final boolean isMarket, String os, final boolean onCheckMainPage) {
        String versionCode = BaseApplication.instance().getVersionName();
        Observable observable = null;
        // Without an account token, BenedictAccountUtil signs the query over the same API path
        // that UpdateService requests, and the result is sent as a query map. With a token, the
        // plain version and type query is used instead.
        if (TextUtils.isEmpty(AccountsManager.getAccountToken())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("version", versionCode);
            params.put("type", os);
            HashMap<String, String> header = BenedictAccountUtil.buildSignedParams(activity, "cy.help.version.valid/1.0.0/get", params);
            observable = CarmenServiceFactory.createService(UpdateService.class).getVersionInfoByParams(header);
        } else {
            observable = CarmenServiceFactory.createService(UpdateService.class).getVersionInfo(versionCode, os);
        }
        // The transformer runs first. The map step then takes each emitted item as a
        // CheckVersionResponse and passes on only its versionInfo.
        observable.compose(new RemoteTransformerWrapper(activity))
                .map(new Func1<CheckVersionResponse, VersionInfo>() {
                    @Override
                    public VersionInfo call(CheckVersionResponse response) {
                        return response.versionInfo;
                    }
                }).subscribe(new Action1<VersionInfo>() {
            @Override
            public void call(VersionInfo versionInfo) {
                applyVersionInfo(versionInfo);
            }

            public void applyVersionInfo(VersionInfo versionInfo) {
                handleVersionInfo(activity, isMarket, versionInfo, onCheckMainPage);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logVersionError(throwable);
            }

            // When the throwable has no message, a fixed text is logged instead; nothing is shown
            // to the user.
            public void logVersionError(Throwable throwable) {
                final String message = throwable.getMessage();
                LogUtil.log("AppUpdateUtil", TextUtils.isEmpty(message) ? "check version error" : message);

            }
        });

    }

    /**
     * There are three outcomes. needUpgrade false means the app is up to date. isValid true means
     * an optional update that is subject to the throttle. isValid false means a forced update that
     * skips the throttle and sets forceUpdate on the download.
     */
    private static void handleVersionInfo(Activity activity, boolean isMarket, VersionInfo info, boolean onCheckMainPage) {
        if (!info.needUpgrade) {
            // 提示第一次点击检查版本
            if (onCheckMainPage) {
                ToastUtil.showToastWithResId(activity, R.string.app_version_newest);
            }
            return;
        }

        if (info.isValid) {
            boolean needDownload = true;
            // A check with onCheckMainPage set skips the throttle and always prompts.
            if (onCheckMainPage) {
                needDownload = true;
            } else {
                // 同一版本距上次提示超过48小时才再次提示
                if (TextUtils.equals(info.version, Prefs.getInstance().getString(LAST_VERSION))) {
                    long lastTime = Prefs.getInstance().getLong(LAST_TIME, 0L);
                    long current = System.currentTimeMillis();
                    // 48 * 60 * 60 * 1000L is 172,800,000 ms, so a prompt made 100,000,000 ms ago
                    // blocks a new one. A stored version that differs skips this test and prompts.
                    needDownload = (current - lastTime) > 48 * 60 * 60 * 1000L;
                }
            }

            if (needDownload) {
                if (isMarket) {
                    DialogUtil.showResMessageDialog(activity, R.string.app_update_market, R.string.know, true);
                } else {
                    startDownload(activity, info, false);
                }
                // Time and version are recorded whenever a prompt is attempted. This includes the
                // market dialog and a download that startDownload drops because it has no url.
                Prefs.getInstance().put(LAST_TIME, System.currentTimeMillis());
                Prefs.getInstance().put(LAST_VERSION, info.version);
            }
        } else {
            if (isMarket) {
                DialogUtil.showResMessageDialog(activity, R.string.app_update_market, R.string.know, false);
            } else {
                startDownload(activity, info, true);
            }
            // Resets the time to zero so that a later optional prompt for this version is not held
            // back.
            Prefs.getInstance().put(LAST_TIME, 0L);
            Prefs.getInstance().put(LAST_VERSION, info.version);
        }
    }

    /**
     * Uses info.download and falls back to the configured update address; if neither is present,
     * nothing happens. The updater shows info.title together with the text built by
     * buildUpdateTips.
     */
    private static void startDownload(Context context, VersionInfo info, final boolean forceUpdate) {
        String url = info.download;
        if (TextUtils.isEmpty(url)) {
            url = WapUrls.getUpdateAppUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUpdater.Builder builder = new AppUpdater.Builder(context);
        String tips = buildUpdateTips(context, info);
        AppUpdater updater = builder
                .downloadUrl(url)
                .title(info.title)
                .content(tips)
                .notificationTitle(context.getString(R.string.app_update_name))
                .notificationDescription(context.getString(R.string.app_update_description))
                .forceUpdate(forceUpdate)
                .build();
        updater.start();
    }

    private static String buildUpdateTips(Context context, VersionInfo info) {
        String str = String.format(context.getString(R.string.app_update_apk_size), StringUtil.formatFileSize(info.fileSize));
        // The two resources are used as format templates taking one and two arguments. Every ';'
        // in the result becomes a line break, so content "a;b" shows on two lines.
        return String.format(context.getString(R.string.app_update_tips), info.content, str).replace(";", "\n");
    }
}
