/*
 * Process and network checks backed by Android system services. Both process checks scan
 * ActivityManager's running-process list for the package name. The network check asks
 * ConnectivityManager for the active network.
 */
package com.youzan.hotpatch.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class Utils {
    /**
     * 判断当前进程是否是主进程
     *
     * @param context 上下文
     * @return 如果是主进程就返回 true，反之返回 false
     */
    public static boolean isMainProcess(Context context) {
        final String pkg = context.getPackageName();
        int pid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                // Our own pid is found: only a process named exactly as the package counts as
                // main, so a name with any suffix gives false.
                return process.processName.equals(pkg);
            }
        }

        return false;
    }

    /**
     * 判断进程是否存活
     *
     * @param context 上下文
     * @return 返回进程存活状态
     */
    public static boolean isPackageProcessRunning(Context context) {
        final String pkg = context.getPackageName();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches only the process named exactly as the package, so true means that main
            // process is listed, not merely any process of the app.
            if (process.processName.equals(pkg)) return true;
        }

        return false;
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
