/*
 * Kills the app's other processes, clears the applied Tinker patch, then kills the calling
 * process, so code after cleanTinkerAndKill does not run.
 */
package com.youzan.hotpatch.utils;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

/**
 * <p>
 * Desc: Tinker相关工具类
 */

public class TinkerUtils {
    // 清理补丁后结束当前进程
    public static void cleanTinkerAndKill(Context context) {
        Tinker tinker = Tinker.with(context);
        ShareTinkerInternals.killAllOtherProcess(context);
        tinker.cleanPatch();

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
