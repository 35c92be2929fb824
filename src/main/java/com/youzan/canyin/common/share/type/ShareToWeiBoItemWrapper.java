/*
 * Builds a plain ShareInfo for Weibo from the inherited shareData and hands it to YZShareSDK. It
 * shares a picture when isSingleImage() is true and a web page with title, text and link
 * otherwise. Network, image-download and missing-client problems come back through the callbacks
 * set here.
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

/**
 * Shares the text with the page (or the single image) to Weibo.
 */
public class ShareToWeiBoItemWrapper extends HunterItemWrapper {

    public ShareToWeiBoItemWrapper(String shareType) {
        super(R.string.title_item_weibo, R.drawable.logo_weibo, shareType);
    }

    @Override
    public String getTypeName() {
        // The key that names this share target.
        return "weibo";
    }

    @Override
    public void share(final Activity activity) {
        try {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.WEIBO);
            // The single-picture type uses the local imagePath; the web-page type uses picUrl
            // alongside the link and text.
            shareInfo.setShareType(isSingleImage() ? ShareType.SINGLE_PIC : ShareType.WEB_PAGE);
            shareInfo.setLink(shareData.detailUrl);
            String image = isSingleImage() ? shareData.imagePath : shareData.picUrl;
            // An empty or null image is not set, so the SDK gets no image field.
            if (!TextUtils.isEmpty(image)) {
                shareInfo.setImageUrl(image);
            }
            shareInfo.setTitle(shareData.title);
            shareInfo.setDescription(shareData.content);
            shareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
            shareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
            // If the Weibo client is not installed, the user is told by a toast.
            shareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
                @Override
                public void onPlatformNotInstalled() {
                    ToastUtil.showToastText(activity, activity.getString(R.string.weibo_client_not_installed_msg));
                }
            });
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Parcelable methods */

    protected ShareToWeiBoItemWrapper(Parcel in) {
        // All parcelled state belongs to the base class.
        super(in);
    }

    /**
     * Restores a ShareToWeiBoItemWrapper rather than a base wrapper, so its share() keeps the
     * Weibo target after parcelling.
     */
    public static final Parcelable.Creator<ShareToWeiBoItemWrapper> CREATOR = new Parcelable.Creator<ShareToWeiBoItemWrapper>() {
        @Override
        public ShareToWeiBoItemWrapper createFromParcel(Parcel in) {
            return new ShareToWeiBoItemWrapper(in);
        }

        @Override
        public ShareToWeiBoItemWrapper[] newArray(int size) {
            return new ShareToWeiBoItemWrapper[size];
        }
    };
}
