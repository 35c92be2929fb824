// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK. SMS opens the messaging app with
// the text and the clipboard copies it; WeChat, Weibo, QQ and QZone shares go through the stand-ins
// of those SDKs, whose apps are never installed here, so the share hears "not installed".
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;

import java.util.HashMap;
import java.util.Map;

public enum YZShareSDK {
    INSTANCE;

    private final Map<SharePlatform, String> appKeys = new HashMap<>();

    /** Keeps the app id or key of each platform. */
    public void init(Context context, HashMap<SharePlatform, String> config) {
        appKeys.putAll(config);
    }

    public void share(ShareInfo info) {
        Activity activity = info.getActivity();
        switch (info.getPlatform()) {
            case SMS:
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", info.getContent());
                activity.startActivity(sms);
                break;
            case CLIPBOARD:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, info.getText()));
                if (info.getUrl() != null) {
                    Toast.makeText(activity, info.getUrl(), Toast.LENGTH_SHORT).show();
                }
                break;
            case WX_SESSION:
            case WX_TIMELINE:
                if (!WXAPIFactory.createWXAPI(activity, appKeys.get(info.getPlatform())).isWXAppInstalled()) {
                    notInstalled(info);
                }
                break;
            case WEIBO:
                if (!WeiboShareSDK.createWeiboAPI(activity, appKeys.get(info.getPlatform())).isWeiboAppInstalled()) {
                    notInstalled(info);
                }
                break;
            case QQ:
            case QZONE:
                if (!Tencent.createInstance(appKeys.get(info.getPlatform()), activity).isQQInstalled(activity)) {
                    notInstalled(info);
                }
                break;
        }
    }

    private static void notInstalled(ShareInfo info) {
        if (info.getPlatformNotInstalledCallback() != null) {
            info.getPlatformNotInstalledCallback().onPlatformNotInstalled();
        }
    }
}
