/*
 * Share item for QQ that sends either a single local image or a web-page card through the share
 * SDK. share picks the mode from the inherited shareType, and both modes start from
 * buildShareInfo. That method fills in the QQ platform and attaches callbacks that turn network
 * failure, a missing client, success, cancel and error into toasts. The mode-specific method then
 * sets the share type and its content from shareData and submits the request. Any exception is
 * printed and swallowed.
 */
package com.youzan.canyin.common.share.type;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.tauth.UiError;
import com.youzan.canyin.common.R;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.ovulaovum.OnPlatformNotInstalledCallback;
import com.youzan.ovulaovum.OnQQShareCallback;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.ImageResource;
import com.youzan.ovulaovum.model.QQShareInfo;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.ShareType;

public class ShareToQQItemWrapper extends HunterItemWrapper {

    /**
     * Lets the panel choose single_image, while the no-argument form keeps the web_page default.
     */
    public ShareToQQItemWrapper(String shareType) {
        super(R.string.title_item_qq, R.drawable.logo_qq, shareType);
    }

    public ShareToQQItemWrapper() {
        super(R.string.title_item_qq, R.drawable.logo_qq);
    }

    @Override
    public String getTypeName() {
        return "qq";
    }

    @Override
    public void share(Activity activity) {
        // Only single_image takes the image path. web_page, null and any other value fall back to
        // a web-page share.
        if (isSingleImage()) {
            shareSingleImage(activity);
        } else {
            shareWebPage(activity);
        }
    }

    private void shareSingleImage(Activity activity) {
        try {
            ShareInfo shareInfo = buildShareInfo(activity);
            shareInfo.setShareType(ShareType.SINGLE_PIC);
            shareInfo.setAppName(shareData.imagePath);
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareWebPage(final Activity activity) {
        try {
            ShareInfo shareInfo = buildShareInfo(activity);
            shareInfo.setShareType(ShareType.WEB_PAGE);
            // The card's image is loaded from picUrl as a remote resource, which matches the
            // REMOTE setting below.
            shareInfo.setImageUrl(shareData.picUrl);
            shareInfo.setTitle(shareData.title);
            shareInfo.setDescription(shareData.content);
            shareInfo.setLink(shareData.detailUrl);
            shareInfo.setImageResource(ImageResource.REMOTE);
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the part common to both modes. The caller must still set the share type and content
     * before submitting.
     */
    private ShareInfo buildShareInfo(final Activity activity) {
        ShareInfo shareInfo = new QQShareInfo();
        shareInfo.setActivity(activity);
        shareInfo.setPlatform(SharePlatform.QQ);
        shareInfo.setRetryTimes(R.drawable.image_default);
        // Each call gets new callback objects bound to this activity, so toasts appear on the
        // screen that started the share.
        shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
        shareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
        shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
            @Override
            public void onPlatformNotInstalled() {
                ToastUtil.showToastText(activity, activity.getString(R.string.qq_client_inavailable));
            }
        });
        // Success, cancel and error each map to one fixed toast, and neither the error details nor
        // the response object are shown.
        shareInfo.setQqShareCallback(new OnQQShareCallback() {
            @Override
            public void onComplete(Object response) {
                ToastUtil.showToastWithResId(activity, R.string.share_success);
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithResId(activity, R.string.share_cancel);
            }

            @Override
            public void onError(UiError error) {
                ToastUtil.showToastWithResId(activity, R.string.share_fail);
            }
        });
        return shareInfo;
    }

    /**
     * Parcelable methods
     */

    protected ShareToQQItemWrapper(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ShareToQQItemWrapper> CREATOR = new Parcelable.Creator<ShareToQQItemWrapper>() {
        @Override
        public ShareToQQItemWrapper createFromParcel(Parcel in) {
            return new ShareToQQItemWrapper(in);
        }

        @Override
        public ShareToQQItemWrapper[] newArray(int size) {
            return new ShareToQQItemWrapper[size];
        }
    };
}
