/*
 * Adds two checks to Tinker's default patch validation: a global rejection flag from PatchUtils,
 * and a cap of three attempts for the same patch, tracked by MD5 in PatchConfig.
 */
package com.tordavex.sdk.tinker.server;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.util.PatchConfig;
import com.tordavex.sdk.util.PatchUtils;

import java.io.File;

public class ServerPatchListener extends DefaultPatchListener {
    private static final String TAG = "Tinker.TinkerServerPatchListener";
    /**
     * These are extra return codes of patchCheck, next to the base class's codes; zero means the
     * patch may proceed.
     */
    public static final int ERROR_PATCH_REJECTED = -20;
    public static final int ERROR_PATCH_RETRY_EXCEEDED = -21;

    public ServerPatchListener(Context context) {
        super(context);
    }

    @Override
    public int patchCheck(String path, String patchMd5) {
        TinkerLog.i(TAG, "receive a patch file: %s, file size:%d", path, SharePatchFileUtil.getFileOrDirectorySize(new File(path)));
        int returnCode = super.patchCheck(path, patchMd5);
        if (returnCode == 0) {
            returnCode = checkPatchAllowed();
        }

        // The retry cap applies only after both earlier checks pass and an MD5 was supplied. For
        // example, a saved MD5 equal to the incoming one with a try count of 3 gives -21, while a
        // different MD5 passes whatever the count.
        if (returnCode == 0 && !ShareTinkerInternals.isNullOrNil(patchMd5)) {
            PatchConfig config = PatchConfig.getInstance();
            int patchTryCount = config.getPatchTryCount();
            String patchSavedMd5 = config.getSavedPatchMd5();
            if (patchSavedMd5.equals(patchMd5)) {
                if (patchTryCount >= 3) {
                    // the same patch has already been tried 3 times
                    returnCode = ERROR_PATCH_RETRY_EXCEEDED;
                }
            }
        }
        return returnCode;
    }

    private int checkPatchAllowed() {
        return PatchUtils.isPatchRejected() ? ERROR_PATCH_REJECTED : 0;
    }
}
