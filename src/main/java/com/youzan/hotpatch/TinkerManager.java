/*
 * Runs the app's hot-patch lifecycle on top of Tinker. A Builder creates the shared instance,
 * install sets up Tinker, and fetchPatchUpdate queues checkForUpdate for when the looper is idle.
 * A check first looks for a local debug patch on external storage. Otherwise it asks the patch
 * server for PatchInfo and filters it by channel blacklist, key/value conditions and gray rollout,
 * then fetches the file URL, downloads into a per-version folder and hands the file to Tinker.
 * onPatchResult and onLoadResult take Tinker's outcomes, record patch ids in shared preferences
 * and report to the server, while patchState lets only one flow run at a time.
 */
package com.youzan.hotpatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.server.callback.RollbackCallBack;
import com.tordavex.sdk.util.ScreenState;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.RequestApi;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchFile;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.model.ReportInfo;
import com.youzan.hotpatch.reporter.DefaultLoadReporter;
import com.youzan.hotpatch.service.DefaultPatchResultService;
import com.youzan.hotpatch.utils.FileUtils;
import com.youzan.hotpatch.utils.SPUtils;
import com.youzan.hotpatch.utils.ShareContextHolder;
import com.youzan.hotpatch.utils.TinkerUtils;
import com.youzan.hotpatch.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TinkerManager {
    private static final String TAG = "TinkerManager";

    /**
     * Set only by Builder.build; getInstance returns null until a Builder has built one, and each
     * later build replaces it.
     */
    private static TinkerManager instance = null;

    /**
     * Filled in the constructor from the package manager and the Builder's client; its app version
     * names the per-version patch folder, and with build version and client it is sent in the
     * patch info request.
     */
    private final AppInfo appInfo;
    /**
     * Guards checkForUpdate: any value above STATE_INITIALIZE makes a new check return at once, so
     * each path that ends a flow (failure, rollback, no-op, patch or load result) has to set it
     * back to STATE_INITIALIZE.
     */
    private int patchState = STATE_INITIALIZE;
    /**
     * States in flow order; only the comparison with STATE_INITIALIZE blocks checks, the other
     * values record how far a flow got.
     */
    private static final int STATE_INITIALIZE = 0;
    private static final int STATE_CHECKING = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_PATCHING = 3;

    /**
     * Client for the patch info, file URL, download and report requests, built from the app id and
     * secret.
     */
    private PatchServer patchServer;
    private ApplicationLike applicationLike;


    //3 hours
    private int queryIntervalHours = 3;

    private Context context;
    /**
     * Local key/value pairs from addCondition, checked against the server's condition expression
     * in matchConditions; a key absent here fails the group that uses it.
     */
    private Map<String, String> conditions;
    /**
     * Last PatchInfo handled; it stays null until a server patch has been handled, and
     * onPatchResult uses that null to send the result to the debug tool.
     */
    private PatchInfo patchInfo;
    /**
     * Channels for which checkForUpdate never starts a check; matched with List.contains, so a
     * duplicate entry changes nothing.
     */
    private List<String> ignoredChannels;
    private RollbackCallBack rollbackCallback;
    /**
     * Read by rollbackPatch; when true, cleanup and killing of all processes wait until the screen
     * turns off.
     */
    private boolean cleanOnScreenOff;
    /**
     * files/patch/<versionName>; downloads are saved here, and deletePatchDir removes only this
     * folder.
     */
    private String patchDirPath;

    private TinkerManager(Context context, String appId, String appSecret, String client) {
        // Stored before any other work, so helpers that read the shared context can run during
        // construction.
        ShareContextHolder.setAppContext(context);
        this.conditions = new HashMap<String, String>();
        this.ignoredChannels = new ArrayList<String>();
        this.context = context;
        this.appInfo = new AppInfo();
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 request no extra package data; only versionName and versionCode are read. If
            // the lookup fails, both stay unset.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            this.appInfo.setAppVersion(packageInfo.versionName);
            this.appInfo.setBuildVersion(String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.appInfo.setClient(client);
        this.appInfo.setPackageName(context.getPackageName());
        patchServer = new PatchServer(appId, appSecret);
        // For versionName 2.1.0, patches go to files/patch/2.1.0.
        String patchDir = context.getFilesDir().getPath() + "/patch";
        patchDirPath = patchDir + "/" + appInfo.getAppVersion();
        File file = new File(patchDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            // Any entry not named after the current versionName, for example 2.0.0 after an
            // upgrade to 2.1.0, is deleted recursively, so patches built for another app version
            // never remain.
            for (File patchFileDir : files) {
                if (!TextUtils.equals(patchFileDir.getName(), appInfo.getAppVersion())) {
                    SharePatchFileUtil.deleteDir(patchFileDir);
                }
            }
        }
    }

    /**
     * Returns null until Builder.build has run.
     */
    public static TinkerManager getInstance() {
        return instance;
    }


    /**
     * 初始化 Tinker，已安装时不重复安装
     */
    public TinkerManager install(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
        // Tinker is installed at most once per process; repeat calls only replace the stored
        // ApplicationLike.
        if (!Tinker.isTinkerInstalled()) {
            TinkerInstaller.install(applicationLike, new DefaultLoadReporter(context),
                    new DefaultPatchReporter(context), new DefaultPatchListener(context),
                    DefaultPatchResultService.class, new UpgradePatch());
        }
        return this;
    }

    /**
     * 启用 ReflectLibrary
     */
    public TinkerManager enableReflect() {
        ReflectLibrary.enable(context);
        return this;
    }


    /**
     * 添加patch匹配条件
     */
    public void addCondition(String key, String value) {
        // A later call with the same key overwrites the value; keys and values are compared
        // exactly, without trimming, in matchConditions.
        conditions.put(key, value);
    }


    public TinkerManager setReportEnabled(boolean enable) {
        // A static switch on the result service, so it is not tied to this instance.
        DefaultPatchResultService.setReportEnabled(enable);
        return this;
    }


    /**
     * 回滚补丁时是否在灭屏后清理补丁并结束所有进程
     */
    public TinkerManager setCleanOnScreenOff(boolean cleanOnScreenOff) {
        this.cleanOnScreenOff = cleanOnScreenOff;
        return this;
    }

    /**
     * 更新主逻辑体
     */
    void checkForUpdate() {
        // Without a network nothing changes, including patchState, so a later call can retry.
        if (!Utils.isNetworkAvailable(context)) {
            return;
        }

        // A check, download or patch is already running, and that flow resets patchState itself
        // when it ends.
        if (patchState > STATE_INITIALIZE) {
            return;
        }

        // 此channel不支持更新
        if (appInfo.getChannel() != null && ignoredChannels.contains(appInfo.getChannel())) {
            TinkerLog.i(TAG, String.format("channel %s is ignored", appInfo.getChannel()));
            return;
        }

        //开始检查
        patchState = STATE_CHECKING;

        // 本地patch
        final File debugPatch = findDebugPatch(appInfo);
        // onLoadResult sets debug_patch_loaded after a debug patch loads. While the source file is
        // still on external storage nothing more is done; once it is deleted, the debug patch is
        // cleaned and the server flow below runs.
        if (SPUtils.get(context, "debug_patch_loaded", false)) {
            if (debugPatch != null) {
                TinkerLog.d(TAG, "patch is working " + debugPatch);
                patchState = STATE_INITIALIZE;
                return;
            } else {
                TinkerLog.d(TAG, "patch is deleted ");
                cleanDebugPatch();
            }
        }

        // A debug patch found but not yet loaded takes priority over the server. It is copied to
        // files/debug.apk, replacing any earlier copy, and given to Tinker without any server
        // request.
        if (debugPatch != null) {
            patchState = STATE_PATCHING;
            String dstFile = context.getFilesDir().getAbsolutePath() + "/debug.apk";
            File destFile = new File(dstFile);
            if (destFile.exists()) {
                destFile.delete();
            }

            FileUtils.copyFileByPath(debugPatch.getAbsolutePath(), dstFile);
            TinkerInstaller.onReceiveUpgradePatch(context, dstFile);
            return;
        }


        // 上次请求patch时间
        Long lastTime = SPUtils.get(context, "last_query_time", 0L);
        final long currentTime = System.currentTimeMillis();

        // Returns only when the current time is earlier than the stored query time; any other
        // stored value lets the request go ahead, so the spacing between automatic checks comes
        // from scheduleCheck.
        if (lastTime != 0 && (currentTime - lastTime) < 0) {
            TinkerLog.i(TAG, "patch interval not achieve,lastTime is %d , current time is %d", lastTime, currentTime);
            return;
        }

        // Sends client, versionCode and versionName; the server decides which PatchInfo, if any,
        // applies.
        patchServer.fetchPatchInfo(appInfo.getClient(), appInfo.getBuildVersion(), appInfo.getAppVersion(), new RequestApi.Callback<CommonResponse<PatchInfo>>() {
            @Override
            public <M> void onSuccess(M m) {
                // The time is stored and the next check is scheduled before the payload is
                // handled, so even the no-patch branch keeps the periodic check running.
                SPUtils.put(context, "last_query_time", currentTime);
                scheduleCheck();
                if (m != null) {
                    PatchInfo patchInfo = (PatchInfo) m;
                    handlePatchInfo(patchInfo);
                } else {
                    // A null payload means nothing applies to this client version: Tinker's patch
                    // is cleaned, all three patch ids are reset to 0 and this version's folder is
                    // deleted.
                    patchState = STATE_INITIALIZE;
                    // 客户端版本不在范围内,清除所有tinker patch相关
                    TinkerInstaller.cleanPatch(context);
                    SPUtils.put(context, "loaded_patch_id", 0L);
                    SPUtils.put(context, "patched_patch_id", 0L);
                    SPUtils.put(context, "failed_patch_id", 0L);
                    TinkerLog.i(TAG, "client version is not found");
                    deletePatchDir();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Reset so that a manual or already scheduled check can run; no new check is
                // scheduled on failure.
                patchState = STATE_INITIALIZE;
                TinkerLog.e(TAG, "request PatchInfo error");
                TinkerLog.e(TAG, e.toString());
            }
        });
    }


    /**
     * 定时检查逻辑
     */
    private void scheduleCheck() {
        // Posts on the main looper after queryIntervalHours hours (3 × 3600 × 1000 = 10,800,000
        // ms) and then waits until the main queue is idle. The idle handler returns false, so it
        // runs once and is removed.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper.getMainLooper();
                // The runnable runs on the main thread, so myQueue here is the main queue.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    public final boolean queueIdle() {
                        checkForUpdate();
                        return false;
                    }
                });
            }
        }, queryIntervalHours * 3600 * 1000);
    }

    /**
     * With manualFetch true, the stored query time is cleared first so the check is not held back.
     * The check is queued only in Tinker's main process and only when Tinker is enabled both in
     * code and in shared preferences; otherwise this logs and returns. The idle handler goes on
     * the calling thread's queue, so the caller must be on a thread with a Looper.
     */
    public TinkerManager fetchPatchUpdate(boolean manualFetch) {
        if (manualFetch) {
            SPUtils.put(context, "last_query_time", 0L);
        }
        Tinker tinker = Tinker.with(context);
        if (null == tinker) {
            com.tencent.tinker.lib.util.TinkerLog.e("Tinker.TordaVex", "fetchPatchUpdate, tinkerServerClient or tinkerClient is null, just return");
        } else if (!tinker.isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            com.tencent.tinker.lib.util.TinkerLog.e("Tinker.TordaVex", "fetchPatchUpdate, tinker is disable, just return");
        } else if (tinker.isMainProcess()) {
            Looper.getMainLooper();
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                public final boolean queueIdle() {
                    checkForUpdate();
                    return false;
                }
            });
        }
        return this;
    }


    /**
     * 渠道号,用于黑名单机制
     */
    public void setChannel(String channel) {
        // Set this before a check for the blacklist to apply; while the channel is null,
        // checkForUpdate skips the blacklist.
        appInfo.setChannel(channel);
    }


    /**
     * 添加一个应用的渠道到黑名单里面，黑名单内的渠道号不会自动更新下载任何补丁
     */
    public void addIgnoredChannel(String channel) {
        // Compared by exact equals against the current channel.
        ignoredChannels.add(channel);
    }

    /**
     * 清除本地调试patch
     */
    void cleanDebugPatch() {
        // Both debug flags are cleared, so the next check treats the debug patch as absent and
        // onLoadResult takes the server branch.
        SPUtils.put(context, "debug_patch_patched", false);
        SPUtils.put(context, "debug_patch_loaded", false);
        TinkerInstaller.cleanPatch(context);
    }


    /**
     * 扫描本地调试patch
     */
    private File findDebugPatch(AppInfo appInfo) {
        // Without read permission on external storage, no debug patch is looked for and null is
        // returned.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED) {
            // The folder is the tool directory plus this package name; if the folder is missing,
            // listFiles returns null, which is handled below.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/com.youzan.tinker.patchtool/" + appInfo.getPackageName();
            File patchocy = new File(path);
            File[] files = patchocy.listFiles();
            if (null != files && files.length > 0) {
                // Only the first listed entry is used; listFiles has no defined order, so with
                // several files any one may be picked.
                return files[0];
            }
        }
        return null;
    }


    /**
     * 解析 PatchInfo
     */
    private void handlePatchInfo(PatchInfo patchInfo) {
        // Stored for onPatchResult, which reports failures under this patch id.
        this.patchInfo = patchInfo;
        if (patchInfo.isPatchPublish()) {
            // The local conditions must satisfy the server expression; otherwise the loaded patch
            // is rolled back, this version's folder is deleted and the ids are reset.
            if (!matchConditions(conditions, patchInfo.getConditions())) {
                //条件不匹配时需要进行回滚
                patchState = STATE_INITIALIZE;
                rollbackPatch();
                deletePatchDir();
                SPUtils.put(context, "loaded_patch_id", 0L);
                SPUtils.put(context, "patched_patch_id", 0L);
                SPUtils.put(context, "failed_patch_id", 0L);
                TinkerLog.i(TAG, "conditions not match, can not patch");
                return;
            }

            // A patch that onLoadResult already recorded as loaded under the same id is not
            // downloaded again.
            if (SPUtils.get(context, "loaded_patch_id", 0L).equals(patchInfo.getPatchId())) {
                //当前补丁已经加载
                patchState = STATE_INITIALIZE;
                TinkerLog.i(TAG, "patch has been load");
                return;
            }


            // 检查灰度
            boolean inGrayArea = true;
            // Gray rules apply only when the publish type is 1 and a gray value is given; any
            // other publish type goes straight to the download.
            if (patchInfo.getPublishType() == 1 && !TextUtils.isEmpty(patchInfo.getGrayValue())) {
                if (patchInfo.getGrayType() == 0) {
                    // Count mode: the gray value is a number of devices, for example 100. With 60
                    // successes and 39 failures (99) the device is in; at 100 it is out. A
                    // non-numeric value throws NumberFormatException.
                    int grayCount = Integer.parseInt(patchInfo.getGrayValue());
                    if (patchInfo.getSuccessCount() + patchInfo.getFailedCount() < grayCount) {
                        inGrayArea = true;
                    } else {
                        inGrayArea = false;
                        TinkerLog.i(TAG, "gray count achieve max");
                    }
                } else if (patchInfo.getGrayType() == 1) {
                    // Percent mode: "30%" becomes 30. nextInt(100) gives 0 to 99, and only values
                    // above 30 fall out, so 31 of 100 values are in. A fresh draw is made at each
                    // check, so a device can fall in and out between checks.
                    int grayPercent = Integer.parseInt(patchInfo.getGrayValue().replace("%", ""));
                    Random random = new Random(System.currentTimeMillis());
                    int p = random.nextInt(100);
                    if (p > grayPercent) {
                        inGrayArea = false;
                        TinkerLog.i(TAG, "gray not hit");
                    }
                }

                // Outside the gray group is handled like an unpublished patch: rollback, folder
                // delete and ids reset to 0.
                if (!inGrayArea) {
                    rollbackPatch();
                    deletePatchDir();
                    SPUtils.put(context, "loaded_patch_id", 0L);
                    SPUtils.put(context, "patched_patch_id", 0L);
                    SPUtils.put(context, "failed_patch_id", 0L);
                    patchState = STATE_INITIALIZE;
                    return;
                }
            }

            // Passes the patch file name; requestPatchFile turns it into a download URL.
            requestPatchFile(patchInfo.getPatchFileName());
        } else {
            // An unpublished patch goes through the same rollback, folder delete and id reset as a
            // failed condition.
            patchState = STATE_INITIALIZE;
            rollbackPatch();
            deletePatchDir();
            SPUtils.put(context, "loaded_patch_id", 0L);
            SPUtils.put(context, "patched_patch_id", 0L);
            SPUtils.put(context, "failed_patch_id", 0L);
            TinkerLog.i(TAG, "patch stop publish");
        }
    }


    /**
     * 回滚逻辑
     */
    private void rollbackPatch() {
        // Nothing is rolled back unless a patch is loaded in this process.
        Tinker tinker = Tinker.with(context);
        if (!tinker.isTinkerLoaded()) {
            com.tencent.tinker.lib.util.TinkerLog.w("Tinker.PatchRequestCallback", "TordaVexRequestCallback: onPatchRollback, tinker is not loaded, just return");
            return;
        }
        // Notified before any cleanup, when set.
        if (rollbackCallback != null) {
            rollbackCallback.onPatchRollback();
        }
        // Registers a screen-off receiver that cleans Tinker and kills all processes; nothing is
        // cleaned right away.
        if (cleanOnScreenOff) {
            TinkerLog.i("Tinker.PatchRequestCallback", "tinker wait screen to clean patch and kill all process");
            new ScreenState.ScreenOffReceiver(context, new ScreenState.OnScreenOffListener() {
                @Override
                public void onScreenOff() {
                    TinkerUtils.cleanTinkerAndKill(context);
                }
            });
        }

        // Rewrites Tinker's patch info file under its lock file with the loaded version first, a
        // fixed second version value, the current build fingerprint and the fixed "odex" value.
        String patchVersion = tinker.getTinkerLoadResultIfPresent().currentVersion;
        SharePatchInfo old = new SharePatchInfo(patchVersion, "00000000000000000000000000000000", Build.FINGERPRINT, "odex");
        SharePatchInfo.rewritePatchInfoFileWithLock(tinker.getPatchInfoFile(), old, tinker.getPatchInfoLockFile());

    }


    /**
     * 删除patch文件
     */
    private boolean deletePatchDir() {
        // Removes only the current versionName's folder; no caller here uses the returned flag.
        File file = new File(patchDirPath);
        return SharePatchFileUtil.deleteDir(file);
    }


    /**
     * Second request of the flow: the file name becomes a download URL, and then the download
     * starts. On failure the flow ends with patchState reset, and nothing runs until the next
     * scheduled or manual check.
     */
    private void requestPatchFile(final String patchFileUrl) {
        patchServer.fetchPatchFile(patchFileUrl, new RequestApi.Callback<CommonResponse<PatchFile>>() {
            @Override
            public <M> void onSuccess(M m) {
                PatchFile patchFile = (PatchFile) m;
                String filePath = patchFile.getPatchFileUrl();
                downloadPatch(filePath, patchFileUrl);
                // The download callbacks move this on to STATE_PATCHING or back to
                // STATE_INITIALIZE.
                patchState = STATE_DOWNLOADING;
            }

            @Override
            public void onFailure(Throwable e) {
                patchState = STATE_INITIALIZE;
                TinkerLog.e(TAG, "request PatchFileUrl error");
                TinkerLog.e(TAG, e.getMessage());
            }
        });
    }


    /**
     * Creates the version folder if needed and saves the file there under the given name, for
     * example files/patch/2.1.0/patch_5.apk.
     */
    private void downloadPatch(String path, final String fileName) {
        File dirFile = new File(patchDirPath);
        dirFile.mkdirs();
        final String filePath = patchDirPath + "/" + fileName;
        patchServer.downloadPatch(path, filePath, new RequestApi.DownCallback() {
            @Override
            public void onSuccess() {
                TinkerLog.i(TAG, "download patch success");
                TinkerLog.i(TAG, "start patch");
                // report_state is set to 3 before patching, so onLoadResult reports this patch's
                // load result whatever an earlier report left there.
                SPUtils.put(context, "report_state", 3);
                patchState = STATE_PATCHING;
                // Tinker applies the file asynchronously; patchState stays STATE_PATCHING until
                // onPatchResult or onLoadResult resets it.
                TinkerInstaller.onReceiveUpgradePatch(context, filePath);
            }

            @Override
            public void onFailure(Throwable e) {
                patchState = STATE_INITIALIZE;
                TinkerLog.e(TAG, "download patch error");
                TinkerLog.e(TAG, e.getMessage());
            }
        });
    }

    /**
     * 解析限制，"||" 分隔的各组中任一组的 "&&" 条件全部满足即匹配
     */
    private boolean matchConditions(Map<String, String> conditions, String condition) {

        // Starts false and ORs in each group, so at least one group must match; an expression
        // without "||" is a single group.
        boolean result = false;
        String[] ors = condition.split("\\|\\|");
        for (String or : ors) {
            boolean match = true;
            // Terms in a group are ANDed. A term with no known operator leaves match unchanged, so
            // an empty expression counts as a match.
            String[] ands = or.split("&&");
            for (String a : ands) {
                String[] pair;
                // Operators are tested by contains in this order. ">=" and "<=" come before ">"
                // and "<" so that "ver>=2" is not split at ">". Nothing is trimmed, so "a == 1"
                // looks up "a " and compares it with " 1".
                if (a.contains("==")) {
                    pair = a.split("==");
                    String key = pair[0];
                    String value = pair[1];
                    // A key missing from the local map fails the whole group.
                    if (conditions.get(key) != null) {
                        match = match & (conditions.get(key).equals(value));
                    } else {
                        match = match & false;
                    }
                } else if (a.contains("!=")) {
                    pair = a.split("!=");
                    String key = pair[0];
                    String value = pair[1];
                    if (conditions.get(key) != null) {
                        match = match & !conditions.get(key).equals(value);
                    } else {
                        match = match & false;
                    }
                } else if (a.contains(">=")) {
                    pair = a.split(">=");
                    String key = pair[0];
                    String value = pair[1];
                    if (conditions.get(key) != null) {
                        // Numeric operators parse both sides as double, so "10" >= "9.5" is true;
                        // a non-numeric side throws NumberFormatException.
                        match = match & Double.parseDouble(conditions.get(key)) >= Double.parseDouble(value);
                    } else {
                        match = match & false;
                    }
                } else if (a.contains("<=")) {
                    pair = a.split("<=");
                    String key = pair[0];
                    String value = pair[1];
                    if (conditions.get(key) != null) {
                        match = match & Double.parseDouble(conditions.get(key)) <= Double.parseDouble(value);
                    } else {
                        match = match & false;
                    }

                } else if (a.contains(">")) {
                    pair = a.split(">");
                    String key = pair[0];
                    String value = pair[1];
                    if (conditions.get(key) != null) {
                        match = match & Double.parseDouble(conditions.get(key)) > Double.parseDouble(value);
                    } else {
                        match = match & false;
                    }

                } else if (a.contains("<")) {
                    pair = a.split("<");
                    String key = pair[0];
                    String value = pair[1];
                    if (conditions.get(key) != null) {
                        match = match & Double.parseDouble(conditions.get(key)) < Double.parseDouble(value);
                    } else {
                        match = match & false;
                    }
                }
            }
            // Example: "city==sh&&ver>=2||vip==1" with {city: sh, ver: 3}. The first group gives
            // true and true, so the result is true even though vip is missing.
            result = result | match;
        }
        return result;
    }


    /**
     * patch结果
     *
     * @param result  是否patch成功
     * @param message 返回信息
     */
    public void onPatchResult(boolean result, String message) {
        // Any patch outcome ends the flow, so a new check may start.
        patchState = STATE_INITIALIZE;
        // With no PatchInfo handled yet, the result is treated as the debug patch's: a success
        // sets debug_patch_patched, and the result is broadcast to the local tool with the package
        // name.
        if (patchInfo == null) {
            if (result) {
                SPUtils.put(context, "debug_patch_patched", true);
            }
            //发送patch结果给本地调试工具
            Intent intent = new Intent("com.youzan.tinker.patchtool.PATCH_RESULT");
            intent.putExtra("package_name", context.getPackageName());
            intent.putExtra("result", result);
            context.sendBroadcast(intent);
        } else {
            // patch失败之后，是否执行上报逻辑
            if (!result) {
                // A failure is reported at most once per patch id, and not at all while
                // report_state is 2.
                Long id = SPUtils.get(context, "failed_patch_id", 0L);
                int reportState = SPUtils.get(context, "report_state", 3);
                if (!id.equals(patchInfo.getPatchId()) && reportState != 2) {
                    // The id is stored before the report request, so even a failed request does
                    // not trigger another report for the same id.
                    SPUtils.put(context, "failed_patch_id", patchInfo.getPatchId());
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.setPatchId(patchInfo.getPatchId());
                    reportInfo.setSuccess(result);
                    reportInfo.setLog(message);
                    reportInfo.setDeviceType(appInfo.getDeviceModel());
                    reportInfo.setOperatingSystem(appInfo.getOsVersion());
                    reportInfo.setCreateTime(System.currentTimeMillis());
                    patchServer.reportPatchInfo(reportInfo, new RequestApi.Callback<CommonResponse>() {
                        @Override
                        public void onSuccess(Object response) {
                            TinkerLog.i(TAG, "report success");
                            // The report state moves to 2 on success and back to 3 on failure.
                            SPUtils.put(context, "report_state", 2);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                            TinkerLog.i(TAG, "report error");
                            SPUtils.put(context, "report_state", 3);
                        }
                    });
                }
            } else {
                // On success the id is saved for onLoadResult, which promotes it to
                // loaded_patch_id once the patch loads.
                SPUtils.put(context, "patched_patch_id", patchInfo.getPatchId());
            }
        }
    }

    /**
     * 补丁加载结果
     *
     * @param result 是否加载成功
     */
    public void onLoadResult(final boolean result, String message) {
        // Any load outcome resets patchState.
        patchState = STATE_INITIALIZE;
        // debug_patch_patched picks the branch: while it is set, results go only to the local
        // tool.
        boolean debugPatched = SPUtils.get(context, "debug_patch_patched", false);
        if (debugPatched) {
            if (result) {
                SPUtils.put(context, "debug_patch_loaded", true);
            }
            //发送加载结果给本地调试工具
            Intent intent = new Intent("com.youzan.tinker.patchtool.LOAD_RESULT");
            intent.putExtra("package_name", context.getPackageName());
            intent.putExtra("result", result);
            context.sendBroadcast(intent);
        } else {
            long patchId = SPUtils.get(context, "patched_patch_id", 0L);
            // Id 0 means no server patch has been applied, so nothing is recorded or reported.
            if (patchId != 0) {
                if (result) {
                    // loaded_patch_id lets handlePatchInfo skip this patch on later checks.
                    SPUtils.put(context, "loaded_patch_id", patchId);
                }
                int reportState = SPUtils.get(context, "report_state", 3);
                // Reported when report_state is 3, or when it is 2 and this load succeeded; state
                // 1 stops further reports. Example: a failed load is reported (3 to 2), a later
                // successful load is reported (2 to 1), and later loads send nothing.
                if (reportState == 3 || (reportState == 2 && result)) {
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.setPatchId(patchId);
                    reportInfo.setSuccess(result);
                    reportInfo.setLog(message);
                    reportInfo.setDeviceType(appInfo.getDeviceModel());
                    reportInfo.setOperatingSystem(appInfo.getOsVersion());
                    reportInfo.setCreateTime(System.currentTimeMillis());
                    patchServer.reportPatchInfo(reportInfo, new RequestApi.Callback<CommonResponse>() {
                        @Override
                        public void onSuccess(Object response) {
                            TinkerLog.i(TAG, "report success");
                            // On report failure the state is left as it is, so the next load
                            // result is reported again.
                            SPUtils.put(context, "report_state", result ? 1 : 2);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                            TinkerLog.i(TAG, "report error");
                        }
                    });
                }
            }
        }
    }

    /**
     * 构造 TinkerManager
     */
    public static class Builder {

        private Context context;
        private String client;
        private String appId;
        private String appSecret;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }


        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        public Builder setClient(String client) {
            this.client = client;
            return this;
        }

        /**
         * All four fields are required; each missing one throws a RuntimeException before the
         * context is touched. The new manager becomes the shared instance that getInstance
         * returns.
         */
        public TinkerManager build() {
            if (null == appId) {
                throw new RuntimeException("appId can not be null");
            }
            if (null == appSecret) {
                throw new RuntimeException("appSecret can not be null");
            }
            if (client == null) {
                throw new RuntimeException("client is null! your client name must be given");
            }
            if (null == context) {
                throw new RuntimeException("context can not be null");
            }
            TinkerManager tinkerManager = new TinkerManager(context, appId, appSecret, client);
            instance = tinkerManager;
            return tinkerManager;
        }
    }


}
