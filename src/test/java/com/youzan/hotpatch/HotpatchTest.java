/*
 * Runs the hot patch library's start path under Robolectric against a PatchServerStandIn on
 * loopback. The tests cover querying, downloading, conditions, gray release, rollback, reporting
 * and the debug broadcasts. Each test publishes patches, seeds SPUtils state, and then calls
 * start, which attaches an AppLike and idles the main looper so that the library's idle-time check
 * runs. Work runs off the main thread, so await polls while idling, and settle waits 300 ms for
 * calls that must not come. @Before points the library at the server and fixes the package version
 * and the process, and @After resets the Tinker and HotpatchManager singletons.
 */
package com.youzan.hotpatch;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.youzan.hotpatch.http.ApiUtil;
import com.youzan.hotpatch.service.DefaultPatchResultService;
import com.youzan.hotpatch.service.RestartService;
import com.youzan.hotpatch.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.PatchServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hot patch library as an app starts it (its HotpatchApplicationLike), against the patch-server
 * stand-in on loopback; the test plays Android's part of running the patch job and the result service
 * that Tinker schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class HotpatchTest {
    /**
     * startServer registers this app id with SECRET on the server, and AppLike hands both to the
     * TinkerManager builder.
     */
    private static final String APP_ID = "canyin-app";
    private static final String SECRET = "patch-secret";
    private static final String CLIENT = "canyin-android";
    /**
     * VERSION is both the package's versionName and the version that patches are published for. A
     * patch published for 3.2.0 therefore matches this app, and a patch for 3.1.0 does not.
     */
    private static final String VERSION = "3.2.0";
    /**
     * The same 32-character value serves as both the old and the new version in loadedPatch.
     */
    private static final String PATCH_MD5 = "0123456789abcdef0123456789abcdef";

    private final Application context = RuntimeEnvironment.getApplication();
    private PatchServerStandIn server;

    @Before
    public void startServer() {
        // Port 0 lets the server take a free port, and url() gives its address for the host
        // property.
        server = PatchServerStandIn.start(0);
        server.addApp(APP_ID, SECRET);
        // The library reads the host from this system property, so it is set before any start.
        System.setProperty(ApiUtil.HOST_PROPERTY, server.url());
        // The package info is changed in place, so the app reports version 3.2.0 (code 320) to the
        // library.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = VERSION;
        info.versionCode = 320;
        // A fixed pid with a single running process named after the package makes the current
        // process the app's main process. Tinker's cached process name is cleared so that it is
        // looked up again under this setup.
        ShadowProcess.setPid(4321);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        ReflectionHelpers.setStaticField(ShareTinkerInternals.class, "processName", null);
    }

    /** Tinker and the manager are process-wide singletons: the next test starts its own. */
    @After
    public void stopServer() {
        // The property is cleared so that no later test reaches a stopped server. Resetting
        // sInstalled and sInstance lets the next test install a new Tinker.
        server.stop();
        System.clearProperty(ApiUtil.HOST_PROPERTY);
        ReflectionHelpers.setStaticField(Tinker.class, "sInstalled", false);
        ReflectionHelpers.setStaticField(Tinker.class, "sInstance", null);
        ReflectionHelpers.setStaticField(HotpatchManager.class, "instance", null);
    }

    @Test
    public void patchIsFetchedDownloadedHandedToTinkerAndItsFailureReported() throws Exception {
        // These bytes are not a valid Tinker patch, so applying them fails, and the test follows
        // the failure report.
        byte[] content = "not a tinker patch".getBytes();
        JsonObject patch = server.publish(CLIENT, VERSION, "patch-1.apk", content);
        // With shopType=waimai and level=3, the part shopType==waimai&&level>=2 holds, so the
        // whole condition holds and the patch is offered.
        patch.addProperty("conditions", "shopType==waimai&&level>=2||debug==1");

        start(SECRET, params("shopType", "waimai", "level", "3"), noPatch());
        // The downloaded patch reaches Tinker as job 1, and the job's extras carry the file's
        // path.
        JobInfo job = awaitPatchJob();
        File file = new File(job.getExtras().getString("patch_path_extra"));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // Downloads are filed in a folder named after the app version, here 3.2.0.
        assertEquals(VERSION, file.getParentFile().getName());

        // Running the job on the invalid file leads the result service to report success=false
        // with the patch id. The library then records report_state 2 and the failed id.
        runPatchJob(job);
        await(() -> server.reports.size() == 1);
        Map<String, String> report = server.reports.get(0);
        long patchId = patch.get("patch_id").getAsLong();
        assertEquals(String.valueOf(patchId), report.get("patch_id"));
        assertEquals("false", report.get("success"));
        await(() -> SPUtils.get(context, "report_state", 0) == 2);
        assertEquals(patchId, (long) SPUtils.get(context, "failed_patch_id", 0L));
    }

    @Test
    public void noPatchForThisVersionClearsThePatchState() {
        // State for patch 5 is left over, while the only published patch is for 3.1.0, so the
        // query for 3.2.0 finds nothing.
        SPUtils.put(context, "loaded_patch_id", 5L);
        SPUtils.put(context, "patched_patch_id", 5L);
        server.publish(CLIENT, "3.1.0", "patch-old.apk", new byte[]{1});

        start(SECRET, null, noPatch());
        // A non-zero last_query_time marks that the query answer has been handled. The patch ids
        // are then reset to 0 and no job is scheduled.
        await(() -> SPUtils.get(context, "last_query_time", 0L) != 0L);
        assertEquals(0L, (long) SPUtils.get(context, "loaded_patch_id", -1L));
        assertEquals(0L, (long) SPUtils.get(context, "patched_patch_id", -1L));
        assertNull(pendingJob());
    }

    @Test
    public void missingPatchFileIsNotHandedToTinker() {
        // Null content publishes the patch entry without a file behind it.
        server.publish(CLIENT, VERSION, "patch-gone.apk", null);

        start(SECRET, null, noPatch());
        // The download URL is requested, and settle gives any late step time to run. After that no
        // job may exist and nothing may be stored under patch/3.2.0.
        await(() -> server.calls.contains("youzan.patch.url/get"));
        settle();
        assertNull(pendingJob());
        assertFalse(new File(context.getFilesDir(), "patch/" + VERSION + "/patch-gone.apk").exists());
    }

    @Test
    public void unmatchedConditionsKeepThePatchAway() {
        // With level 1, the part level>=2 fails, so the patch is dropped before its download URL
        // is ever requested.
        server.publish(CLIENT, VERSION, "patch-1.apk", new byte[]{1}).addProperty("conditions", "shopType==waimai&&level>=2");

        start(SECRET, params("shopType", "waimai", "level", "1"), noPatch());
        await(() -> SPUtils.get(context, "last_query_time", 0L) != 0L);
        settle();
        assertFalse(server.calls.contains("youzan.patch.url/get"));
    }

    @Test
    public void grayReleaseStopsAtItsDeviceCount() {
        // Gray release of type 0 with value 2. One success plus one failure already make 2, so
        // this device does not fetch the patch.
        JsonObject patch = server.publish(CLIENT, VERSION, "patch-1.apk", new byte[]{1});
        patch.addProperty("publish_type", 1);
        patch.addProperty("gray_type", 0);
        patch.addProperty("gray_value", "2");
        patch.addProperty("success_count", 1);
        patch.addProperty("failed_count", 1);

        start(SECRET, null, noPatch());
        await(() -> SPUtils.get(context, "last_query_time", 0L) != 0L);
        settle();
        assertFalse(server.calls.contains("youzan.patch.url/get"));
    }

    @Test
    public void ignoredChannelAsksForNoPatch() {
        server.publish(CLIENT, VERSION, "patch-1.apk", new byte[]{1});
        // ignoredChannel is set before start because initTinker, which runs during the attach,
        // reads it. The test expects no server call at all afterwards.
        AppLike appLike = new AppLike(context, noPatch(), SECRET, null);
        appLike.ignoredChannel = "google";

        start(appLike);
        settle();
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void unpublishedPatchIsRolledBackAndCleanedWhenTheScreenGoesOff() throws Exception {
        // A patch marked patch_publish false is recorded as loaded on this device, and its file is
        // already downloaded under patch/3.2.0.
        JsonObject patch = server.publish(CLIENT, VERSION, "patch-1.apk", new byte[]{1});
        patch.addProperty("patch_publish", false);
        SPUtils.put(context, "loaded_patch_id", patch.get("patch_id").getAsLong());
        File downloaded = new File(context.getFilesDir(), "patch/" + VERSION + "/patch-1.apk");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), new byte[]{1});

        // loadedPatch makes Tinker's start report that the applied patch was loaded.
        start(SECRET, null, loadedPatch());
        Tinker tinker = Tinker.with(context);
        // The patch directory is created so that the screen-off cleaning below has something to
        // delete.
        tinker.getPatchDirectory().mkdirs();
        // loaded_patch_id going to 0 marks the rollback. By then the patch info's newVersion has
        // been rewritten and the downloaded folder removed.
        await(() -> SPUtils.get(context, "loaded_patch_id", -1L) == 0L);
        SharePatchInfo info = SharePatchInfo.readAndCheckPropertyWithLock(tinker.getPatchInfoFile(), tinker.getPatchInfoLockFile());
        assertEquals("00000000000000000000000000000000", info.newVersion);
        assertFalse(downloaded.getParentFile().exists());

        // Because of setCleanOnScreenOff(true), a screen-off broadcast removes the patch directory
        // and kills the process. Idling delivers the broadcast.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tinker.getPatchDirectory().exists());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void loadedPatchIsReportedAtStart() {
        // patched_patch_id names the patch applied before, and loadedPatch says it loaded. The
        // library reports success=true, copies the id into loaded_patch_id and sets report_state
        // 1.
        long patchId = server.publish(CLIENT, VERSION, "patch-1.apk", new byte[]{1}).get("patch_id").getAsLong();
        SPUtils.put(context, "patched_patch_id", patchId);
        start(SECRET, null, loadedPatch());
        await(() -> server.reports.size() == 1);
        assertEquals(String.valueOf(patchId), server.reports.get(0).get("patch_id"));
        assertEquals("true", server.reports.get(0).get("success"));
        assertEquals(patchId, (long) SPUtils.get(context, "loaded_patch_id", 0L));
        await(() -> SPUtils.get(context, "report_state", 0) == 1);
    }

    @Test
    public void debugPatchBroadcastHandsTheLocalPatchToTinker() throws Exception {
        // Waiting for the start's query first means that it is the only server call, which the
        // final count of 1 checks.
        start(SECRET, null, noPatch());
        await(() -> SPUtils.get(context, "last_query_time", 0L) != 0L);
        // Reading the debug patch from external storage needs this permission.
        shadowOf(context).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // The debug patch is read from a folder named after the package, inside the
        // com.youzan.tinker.patchtool folder on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.youzan.tinker.patchtool/" + context.getPackageName());
        dir.mkdirs();
        byte[] content = "debug patch".getBytes();
        Files.write(new File(dir, "debug-patch.apk").toPath(), content);

        // The PATCH broadcast copies the file to debug.apk in the files directory and schedules it
        // with Tinker without asking the server.
        context.sendBroadcast(debugIntent("com.youzan.tinker.client.DebugReceiver.PATCH"));
        JobInfo job = awaitPatchJob();
        File file = new File(job.getExtras().getString("patch_path_extra"));
        assertEquals(new File(context.getFilesDir(), "debug.apk"), file);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        assertEquals(1, server.calls.size());
    }

    @Test
    public void restartBroadcastEndsTheProcessAndOpensTheAppAgain() {
        start(SECRET, null, noPatch());
        // The RESTART broadcast kills the process and starts RestartService. The test then runs
        // that service to see it open the launch activity.
        context.sendBroadcast(debugIntent("com.youzan.tinker.client.DebugReceiver.RESTART"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent restart = shadowOf(context).getNextStartedService();
        assertEquals(RestartService.class.getName(), restart.getComponent().getClassName());

        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(RestartService.class, restart).create().startCommand(0, 1);
        Intent launch = shadowOf(context).getNextStartedActivity();
        assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent(), launch.getComponent());
    }

    /** The app's start: its ApplicationLike sets up Tinker and the manager, then the check runs when the main thread is idle. */
    private void start(String secret, Map<String, String> params, Intent loadResult) {
        start(new AppLike(context, loadResult, secret, params));
    }

    private void start(AppLike appLike) {
        // Attaching the base context runs initTinker, so the TinkerManager and any ignored channel
        // are set up when this returns.
        appLike.onBaseContextAttached(context);
        // the app's start goes on through the main looper's messages; idle handlers run once they are done
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Tinker's loader hands the app at start when no patch has been applied. */
    private static Intent noPatch() {
        Intent loadResult = new Intent();
        // This return code is what Tinker's loader reports when no patch directory exists.
        ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
        return loadResult;
    }

    /** What Tinker's loader hands the app at start when it loaded the applied patch. */
    private static Intent loadedPatch() {
        // Equal old and new versions together with ERROR_LOAD_OK describe an applied patch that
        // loaded.
        Intent loadResult = new Intent().putExtra("intent_patch_old_version", PATCH_MD5).putExtra("intent_patch_new_version", PATCH_MD5);
        ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_OK);
        return loadResult;
    }

    private Intent debugIntent(String action) {
        // The receiver is registered only for this action, just before the broadcast. The intent
        // carries this app's package name as package_name.
        context.registerReceiver(new DebugReceiver(), new IntentFilter(action), Context.RECEIVER_EXPORTED);
        return new Intent(action).putExtra("package_name", context.getPackageName());
    }

    private JobInfo pendingJob() {
        // Tinker's patch job is looked up by id 1, and null means that nothing is scheduled.
        return shadowOf(context.getSystemService(JobScheduler.class)).getPendingJob(1);
    }

    private JobInfo awaitPatchJob() {
        await(() -> pendingJob() != null);
        return pendingJob();
    }

    /** Runs what Android runs: the patch job that Tinker scheduled, then the result service that the job starts. */
    private void runPatchJob(JobInfo job) {
        // Only the job's id and extras are filled in; the other arguments are null, 0 or false.
        JobParameters parameters = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // onStartJob applies the patch named in the extras, and its outcome arrives as a started
        // service intent.
        Robolectric.buildService(TinkerPatchService.JobServiceRunner.class).create().get().onStartJob(parameters);
        Intent[] result = new Intent[1];
        // The one-element array lets the lambda keep the intent it polls for.
        await(() -> (result[0] = shadowOf(context).getNextStartedService()) != null);
        assertEquals(DefaultPatchResultService.class.getName(), result[0].getComponent().getClassName());
        // buildIntentService with handleIntent runs the result service's work on the test thread.
        Robolectric.buildIntentService(DefaultPatchResultService.class, result[0]).create().handleIntent();
    }

    private static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<>();
        // Arguments alternate key and value. For example, params("shopType", "waimai", "level",
        // "3") gives {shopType=waimai, level=3}. An odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** Lets answers that might still come arrive. */
    private static void settle() {
        // settle reuses await with a time-based condition, so the main looper keeps being idled
        // for the whole 300 ms.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Polls every 5 ms and idles the main looper on each round, failing after 10000 ms. An
     * interrupted sleep becomes an AssertionError.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("not done in time");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's delegate as the README shows it: the manager for this app, installed into Tinker. */
    public static class AppLike extends HotpatchApplicationLike {
        /**
         * secret and params come from each test, so one class covers different server keys and
         * condition values.
         */
        private final String secret;
        private final Map<String, String> params;
        /**
         * Null by default. A test sets it directly before start so that initTinker adds it.
         */
        private String ignoredChannel;

        /**
         * The load result given here is what Tinker's start sees: either no patch directory or a
         * loaded patch.
         */
        AppLike(Application application, Intent loadResult, String secret, Map<String, String> params) {
            super(application, ShareConstants.TINKER_ENABLE_ALL, false, SystemClock.elapsedRealtime(),
                    System.currentTimeMillis(), loadResult);
            this.secret = secret;
            this.params = params;
        }

        @Override
        public void initTinker() {
            // install(this) ties the manager to this delegate. setCleanOnScreenOff(true) is what
            // the rollback test's screen-off cleanup depends on.
            TinkerManager manager = new TinkerManager.Builder().setContext(getApplication()).setAppId(APP_ID)
                    .setAppSecret(secret).setClient(CLIENT).build().install(this).setCleanOnScreenOff(true);
            if (ignoredChannel != null) {
                manager.addIgnoredChannel(ignoredChannel);
            }
        }

        @Override
        protected Map<String, String> patchCondition(Context context) {
            // This may be null, as in the tests that start without condition values.
            return params;
        }
    }
}
