/*
 * Stand-in for the Weipos SDK's silent installer type (a vendor SDK that no registry serves); the
 * members are those that impl.WPOSInstallImp implements.
 */
package cn.zenvavan.pos.sdk;

import android.content.Context;

public interface WPOSInstall {
    void destory();

    int installSilentAsync(Context context, String apkPackage, String apkDownloadPath);

    void setFeature(String feature);

    String getFeature();
}
