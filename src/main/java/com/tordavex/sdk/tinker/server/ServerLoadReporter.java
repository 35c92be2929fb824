/*
 * Extends Tinker's default load reporter so that, after each base callback runs, load outcomes go
 * to the SDK's ReportUtils as numeric failure codes or a patch version. Each load result schedules
 * a one-time retry check on the current thread's message queue. A missing file of type 1 can end
 * the app's other processes.
 */
package com.tordavex.sdk.tinker.server;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

public class ServerLoadReporter extends DefaultLoadReporter {
    private static final String TAG = "Tinker.ServerLoadReporter";

    public ServerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File file, int err, long cost) {
        super.onLoadResult(file, err, cost);
        Looper.getMainLooper();
        // The idle handler waits until the calling thread's queue has no pending messages before
        // running the retry. Returning false removes it after that single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                //do retry event
                UpgradePatchRetry.getInstance(context).onPatchRetryLoad();
                return false;
            }
        });
    }

    @Override
    public void onLoadException(Throwable e, int errCode) {
        super.onLoadException(e, errCode);
        // Each Tinker error code handled here maps to one report code, and unlisted codes report
        // nothing. For example, errCode -3 with the message "checkResInstall failed: x" reports
        // -105, while -3 with any other or null message reports -104.
        switch (errCode) {
            case -1:
                com.tordavex.sdk.server.utils.ReportUtils.reportLoadFailure(-100);
                break;
            case -2:
                // A null exception message counts as no match; the message text decides between the
                // two dex failure codes.
                if (e.getMessage() != null && e.getMessage().contains("checkDexInstall failed")) {
                    com.tordavex.sdk.server.utils.ReportUtils.reportLoadFailure(-103);
                } else {
                    com.tordavex.sdk.server.utils.ReportUtils.reportLoadFailure(-102);
                }
                break;
            case -3:
                if (e.getMessage() != null && e.getMessage().contains("checkResInstall failed")) {
                    com.tordavex.sdk.server.utils.ReportUtils.reportLoadFailure(-105);
                } else {
                    com.tordavex.sdk.server.utils.ReportUtils.reportLoadFailure(-104);
                }
                break;
            case -4:
                com.tordavex.sdk.server.utils.ReportUtils.reportLoadFailure(-101);
                break;
        }
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVer, String newVer, File patchDir, String patchVerDirName) {
        super.onLoadPatchVersionChanged(oldVer, newVer, patchDir, patchVerDirName);
        // Only the new version string is reported; the old version and directories are left to the
        // base class.
        com.tordavex.sdk.server.utils.ReportUtils.reportPatchVersion(newVer);
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        super.onLoadInterpret(type, e);
        // Interpret types other than 1 and 2 fall through without a report.
        switch (type) {
            case 1:
                com.tordavex.sdk.server.utils.ReportUtils.reportLoadFailure(-106);
                break;
            case 2:
                com.tordavex.sdk.server.utils.ReportUtils.reportLoadFailure(-107);
                break;
        }
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
        // Only file type 1 is handled. When the loaded result's current version equals the fixed
        // string below, a rollback is logged and the app's other processes are killed.
        if (fileType == 1) {
            TinkerLoadResult tinkerLoadResult = Tinker.with(context).getTinkerLoadResultIfPresent();
            if (tinkerLoadResult.currentVersion != null) {
                if ("00000000000000000000000000000000".equals(tinkerLoadResult.currentVersion)) {
                    TinkerLog.e(TAG, "Roll back patch when restarting main process, restart all other process also!");
                    ShareTinkerInternals.killAllOtherProcess(context);
                }
            }
        }
    }

}
