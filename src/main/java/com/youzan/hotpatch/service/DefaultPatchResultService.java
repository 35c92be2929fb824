/*
 * Receives patch results from Tinker, reports them to TinkerManager while reportEnabled is set,
 * then finishes the post-patch work. For a non-null result, it stops the patch service process and
 * runs the callback on the main thread, waiting up to 60 seconds. On success, it deletes the raw
 * patch file. When a restart is needed and restartWhenScreenOff is set, restartApp runs once the
 * screen turns off.
 */
package com.youzan.hotpatch.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tordavex.sdk.server.utils.ReportBroadCast;
import com.tordavex.sdk.tinker.callback.ResultCallBack;
import com.tordavex.sdk.util.ScreenState;
import com.youzan.hotpatch.TinkerManager;
import com.youzan.hotpatch.utils.ShareContextHolder;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Desc: 用于Tinker库上报补丁使用的结果， 补丁结果的处理。
 */

public class DefaultPatchResultService extends DefaultTinkerResultService {
    /**
     * Created in onCreate on the main looper; onDestroy clears its pending posts.
     */
    private Handler mainHandler = null;
    /**
     * Counted down by the posted callback so the service thread can block until the main-thread
     * callback has run.
     */
    private CountDownLatch callbackLatch;

    @Override
    public void onCreate() {
        super.onCreate();
        this.mainHandler = new Handler(getMainLooper());
    }

    @Override
    public void onPatchResult(final PatchResult result) {
        // Reporting comes first, ahead of logging, process cleanup and the callback, and is
        // skipped for a null result.
        if (result != null) {
            TinkerManager manager = TinkerManager.getInstance();
            if (manager != null && reportEnabled) {
                manager.onPatchResult(result.isSuccess, result.toString());
            }
        }

        if (result == null) {
            TinkerLog.e("Tinker.TinkerServerResultService", "received null result!!!!");
            return;
        }

        TinkerLog.i("Tinker.TinkerServerResultService",
                "receive result: %s", result.toString());

        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // 在主线程回调结果，并等待回调完成
        if (callback != null && mainHandler != null) {
            callbackLatch = new CountDownLatch(1);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPatchResult(result);
                    callbackLatch.countDown();
                }
            });
            TinkerLog.i("Tinker.TinkerServerResultService",
                    "wait main handler callback finish");

            try {
                // Bounded wait: if the main thread has not run the callback within 60 seconds,
                // processing continues anyway; an interrupt is only logged.
                callbackLatch.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                TinkerLog.e("Tinker.TinkerServerResultService",
                        "Latch wait Error", e);
            }
            TinkerLog.i("Tinker.TinkerServerResultService",
                    "handler callback finish had finish, just continue");
        }

        if (result.isSuccess) {
            TinkerLog.i("Tinker.TinkerServerResultService",
                    "patch success, please restart process");
            // 当补丁使用成功后，删除补丁包
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            // checkIfNeedKill comes from the Tinker base class; when it is true but
            // restartWhenScreenOff is false, nothing further happens here.
            if (checkIfNeedKill(result)) {
                if (restartWhenScreenOff) {
                    TinkerLog.i("Tinker.TinkerServerResultService", "tinker wait screen to restart process");
                    new ScreenState.ScreenOffReceiver(getApplicationContext(), new ScreenState.OnScreenOffListener() {
                        @Override
                        public void onScreenOff() {
                            restartApp();
                        }
                    });
                }
            } else {
                TinkerLog.i("Tinker.TinkerServerResultService",
                        "I have already install the newly patch version!");
            }
        } else {
            TinkerLog.i("Tinker.TinkerServerResultService",
                    "patch fail, please check reason");
        }
    }

    /**
     * Needs ShareContextHolder to hold a context, or getAppContext throws. It schedules a
     * broadcast to ReportBroadCast with the restart extra about 1000 ms ahead, then kills the
     * current process. The broadcast is therefore delivered after this process has exited.
     */
    void restartApp() {
        Context context = ShareContextHolder.getAppContext();
        Intent intent = new Intent(context, ReportBroadCast.class);
        intent.putExtra("tordavex_intent_patch_restart", true);
        TinkerLog.i("Tinker.TinkerServerResultService", "app is background now, send broadcast to restart");
        // FLAG_CANCEL_CURRENT cancels an earlier matching pending broadcast, so only the newest
        // restart request stays valid.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) {
            // setExact exists from KitKat on; the fallback set may fire later than the 1000 ms
            // target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    mAlarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
                } catch (Throwable e) {
                    mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
                }
            } else {
                mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
            }
        }
        TinkerLog.i("Tinker.TinkerServerResultService", "app is background now, kill process now");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Static and false by default, so a post-patch restart happens only after a caller enables it.
     */
    private static boolean restartWhenScreenOff = false;

    public static void setRestartWhenScreenOff(boolean enabled) {
        DefaultPatchResultService.restartWhenScreenOff = enabled;
    }

    /**
     * Static, shared by all instances, and true by default.
     */
    private static boolean reportEnabled = true;

    public static void setReportEnabled(boolean enabled) {
        DefaultPatchResultService.reportEnabled = enabled;
    }

    private static ResultCallBack callback = null;


    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
