package com.tordavex.sdk.server.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the app again when the patch result service, which ended the app's process to load a new
 * patch, asks for it (extra "tordavex_intent_patch_restart"): opens the app's launcher screen.
 */
public class ReportBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast without this extra set to true is ignored.
        if (!intent.getBooleanExtra("tordavex_intent_patch_restart", false)) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launcher screen, nothing is started.
        if (launch != null) {
            // A receiver's context is not an activity, so starting one needs a new task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
