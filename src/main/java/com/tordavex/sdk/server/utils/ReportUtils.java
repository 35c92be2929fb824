package com.tordavex.sdk.server.utils;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * The SDK's reports of patch load failures (its own negative codes) and of a newly loaded patch
 * version. The code names no server for them, so they are written to Tinker's log.
 */
public class ReportUtils {
    private static final String TAG = "Tinker.ReportUtils";

    public static void reportLoadFailure(int code) {
        // The code is only logged, at error level, and the caller gets nothing back.
        TinkerLog.e(TAG, "patch load failure, code %d", code);
    }

    public static void reportPatchVersion(String version) {
        // Logged at info level, unlike failures.
        TinkerLog.i(TAG, "patch version %s loaded", version);
    }
}
