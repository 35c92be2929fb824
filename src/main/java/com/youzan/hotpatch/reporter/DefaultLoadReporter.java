/*
 * Extends Tinker's default load reporter so that, after the library's own handling in
 * super.onLoadResult, each load outcome also goes to TinkerManager.onLoadResult. It is passed as a
 * success flag plus the text of a LoadResult built from the patch directory path, cost and load
 * code.
 */
package com.youzan.hotpatch.reporter;

import android.content.Context;

import com.youzan.hotpatch.TinkerManager;
import com.youzan.hotpatch.model.LoadResult;

import java.io.File;

/**
 * <p>
 * Desc: 用于Tinker库上报Jar包从磁盘加载的结果 上报结果的处理
 */

public class DefaultLoadReporter extends com.tencent.tinker.lib.reporter.DefaultLoadReporter {
    public DefaultLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);

        switch (loadCode) {
            case 0:
                // 补丁加载成功
                LoadResult msg = new LoadResult(patchDirectory.getPath(), cost, loadCode);
                TinkerManager.getInstance().onLoadResult(true, msg.toString());
                break;
            // Every non-zero load code is reported as a failure.
            default:
                LoadResult loadResult = new LoadResult(patchDirectory.getPath(), cost, loadCode);
                TinkerManager.getInstance().onLoadResult(false, loadResult.toString());
        }
    }
}
