/*
 * Reads and writes one string under a fixed preference key; reading returns null until something
 * has been stored.
 */
package com.youzan.canyin.common.configcenter.backup;

import com.youzan.canyin.core.utils.Prefs;

/**
 * 存储备份的动态参数
 */
public class BackupSolution {

    public static String getBackupData() {
        return Prefs.getInstance().getString("configcenter.backup.data", null);
    }

    public static void setBackupData(String backupData) {
        Prefs.getInstance().put("configcenter.backup.data", backupData);
    }

}
