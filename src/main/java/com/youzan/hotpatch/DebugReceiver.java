/*
 * Handles the developer broadcasts described below. A broadcast is ignored unless its extras carry
 * a package_name equal to this app's package. The PATCH action clears the debug patch and then
 * checks for an update. The RESTART action restarts the process through RestartService.
 */
package com.youzan.hotpatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.youzan.hotpatch.service.RestartService;

/**
 * 此 DebugReceiver 仅提供给开发人员调试使用，不要在release版本中添加到 manifest
 * ./adb.exe shell am broadcast -a com.youzan.tinker.client.DebugReceiver.RESTART --es package_name ${client_package_name} #重启进程
 * ./adb.exe shell am broadcast -a com.youzan.tinker.client.DebugReceiver.PATCH --es package_name ${client_package_name} #主动检查更新
 */
public class DebugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Matching on package_name keeps a broadcast meant for another app from acting on this
        // one. A missing extra compares as not equal.
        String package_name = bundle.getString("package_name");
        if (!TextUtils.equals(package_name, context.getPackageName())) {
            return;
        }

        String action = intent.getAction();
        if ("com.youzan.tinker.client.DebugReceiver.PATCH".equals(action)) {
            // When TinkerManager has no instance, PATCH does nothing. The clean step runs before
            // the check, so the update check starts without the old debug patch.
            if (TinkerManager.getInstance() != null) {
                TinkerManager.getInstance().cleanDebugPatch();
                TinkerManager.getInstance().checkForUpdate();
            }
        } else if ("com.youzan.tinker.client.DebugReceiver.RESTART".equals(action)) {
            RestartService.restart(context);
        }
    }
}
