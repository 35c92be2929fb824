/*
 * Builds a WXShareInfo for the WeChat timeline from the inherited shareData and hands it to
 * YZShareSDK. It shares a picture when isSingleImage() is true and a web page otherwise. The share
 * itself is asynchronous and reports network, image-download and missing-client problems through
 * the callbacks set here.
 */
package com.youzan.canyin.common.share.type;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.ovulaovum.OnPlatformNotInstalledCallback;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.ShareType;
import com.youzan.ovulaovum.model.WXShareInfo;

/**
 * Shares the page (or the single image) to the WeChat Moments timeline.
 */
public class ShareToWeChatMomentsItemWrapper extends HunterItemWrapper {

    public ShareToWeChatMomentsItemWrapper(String shareType) {
        super(R.string.title_item_wx_moments, R.drawable.logo_wechat_moments, shareType);
    }

    @Override
    public String getTypeName() {
        // The key that names this share target.
        return "moments";
    }

    @Override
    public void share(final Activity activity) {
        try {
            ShareInfo shareInfo = new WXShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.WX_TIMELINE);
            // The single-picture type takes the local imagePath, and the web-page type takes
            // picUrl as its thumbnail.
            shareInfo.setShareType(isSingleImage() ? ShareType.SINGLE_PIC : ShareType.WEB_PAGE);
            shareInfo.setLink(shareData.detailUrl);
            String image = isSingleImage() ? shareData.imagePath : shareData.picUrl;
            // An empty or null image is left unset, so no image is passed to the SDK.
            if (!TextUtils.isEmpty(image)) {
                shareInfo.setImageUrl(image);
            }
            shareInfo.setTitle(shareData.title);
            shareInfo.setDescription(shareData.content);
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            shareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
            // If WeChat is not installed, the user sees a toast instead of a share screen.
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

    /* Parcelable methods */

    protected ShareToWeChatMomentsItemWrapper(Parcel in) {
        // The base class reads its own fields; this subclass adds none.
        super(in);
    }

    /**
     * Rebuilds this exact subclass from a parcel, so share() still targets WeChat Moments after
     * the item is passed between components.
     */
    public static final Parcelable.Creator<ShareToWeChatMomentsItemWrapper> CREATOR = new Parcelable.Creator<ShareToWeChatMomentsItemWrapper>() {
        @Override
        public ShareToWeChatMomentsItemWrapper createFromParcel(Parcel in) {
            return new ShareToWeChatMomentsItemWrapper(in);
        }

        @Override
        public ShareToWeChatMomentsItemWrapper[] newArray(int size) {
            return new ShareToWeChatMomentsItemWrapper[size];
        }
    };
}
