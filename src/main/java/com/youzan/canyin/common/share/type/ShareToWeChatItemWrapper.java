/*
 * Share item for WeChat with two paths. It either sends a web-page card to a chat through the
 * share SDK, or shares a local image by launching WeChat's own image-share activity directly.
 * share checks shareType against both known values; since it holds one string, at most one branch
 * runs, and any other value, including null, shares nothing. The web-page path swallows SDK
 * exceptions, while the image path builds a plain intent outside any try.
 */
package com.youzan.canyin.common.share.type;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.utils.ImageUtils;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.ovulaovum.OnPlatformNotInstalledCallback;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.ShareType;
import com.youzan.ovulaovum.model.WXShareInfo;

public class ShareToWeChatItemWrapper extends HunterItemWrapper {

    /**
     * Takes the share type chosen by the caller, while the no-argument constructor keeps web_page.
     */
    public ShareToWeChatItemWrapper(String shareType) {
        super(R.string.title_item_wx, R.drawable.logo_wechat, shareType);
    }

    public ShareToWeChatItemWrapper() {
        super(R.string.title_item_wx, R.drawable.logo_wechat);
    }

    @Override
    public String getTypeName() {
        return "wechat";
    }

    @Override
    public void share(Activity activity) {
        if (isWebPage()) {
            shareWebPageToSession(activity);
        }
        if (isSingleImage()) {
            // Reads imagePath from shareData, so shareData must be set before share is called.
            shareImageToWeChat(activity, shareData.imagePath);
        }
    }

    private void shareWebPageToSession(final Activity activity) {
        try {
            ShareInfo shareInfo = new WXShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.WX_SESSION);
            shareInfo.setShareType(ShareType.WEB_PAGE);
            shareInfo.setLink(shareData.detailUrl);
            // Leaves the image unset when picUrl is null or empty, since TextUtils.isEmpty covers
            // both cases.
            if (!TextUtils.isEmpty(shareData.picUrl)) {
                shareInfo.setImageUrl(shareData.picUrl);
            }
            shareInfo.setRetryTimes(R.drawable.image_default);
            shareInfo.setTitle(shareData.title);
            shareInfo.setDescription(shareData.content);
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            shareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.showToastText(activity, activity.getString(R.string.weixin_client_not_installed_msg));
                }
            });
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareImageToWeChat(Activity activity, String imagePath) {
        Intent intent = new Intent();
        // With an explicit component, the intent goes straight to WeChat's image-share activity
        // instead of through the system chooser. If WeChat is not installed, startActivity throws
        // ActivityNotFoundException to the caller.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");

        // The image is attached as a stream URI that ImageUtils builds from the local path.
        intent.putExtra(Intent.EXTRA_STREAM, ImageUtils.getImageUri(activity, imagePath));
        activity.startActivity(intent);
    }

    /* Parcelable methods */

    protected ShareToWeChatItemWrapper(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ShareToWeChatItemWrapper> CREATOR = new Parcelable.Creator<ShareToWeChatItemWrapper>() {
        @Override
        public ShareToWeChatItemWrapper createFromParcel(Parcel in) {
            return new ShareToWeChatItemWrapper(in);
        }

        @Override
        public ShareToWeChatItemWrapper[] newArray(int size) {
            return new ShareToWeChatItemWrapper[size];
        }
    };
}
