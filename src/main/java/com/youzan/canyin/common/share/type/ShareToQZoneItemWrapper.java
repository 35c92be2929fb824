/*
 * Share item for QZone that follows the same flow as the QQ item. share picks single-image or
 * web-page mode from shareType. buildShareInfo prepares a QZone request with toast callbacks for
 * network failure, a missing QQ client, success, cancel and error. The mode method then adds the
 * type and content from shareData and submits through the share SDK. Exceptions thrown while
 * building or submitting are printed and swallowed, so in that case the user sees nothing.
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
import com.youzan.ovulaovum.model.QZoneShareInfo;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.ShareType;

public class ShareToQZoneItemWrapper extends HunterItemWrapper implements Parcelable {

    /**
     * Constructor for a chosen share type, while the no-argument one below keeps web_page.
     */
    public ShareToQZoneItemWrapper(String shareType) {
        super(R.string.title_item_qq_zone, R.drawable.logo_qzone, shareType);
    }

    public ShareToQZoneItemWrapper() {
        super(R.string.title_item_qq_zone, R.drawable.logo_qzone);
    }

    @Override
    public String getTypeName() {
        return "qzone";
    }

    @Override
    public void share(Activity activity) {
        // Anything other than single_image, including null, is shared as a web page.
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
            // The image path comes from the inherited shareData, which must be set. A null
            // shareData throws inside the try and is only printed.
            shareInfo.setAppName(shareData.imagePath);
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareWebPage(final Activity activity) {
        try {
            ShareInfo qzoneShareInfo = buildShareInfo(activity);
            qzoneShareInfo.setShareType(ShareType.WEB_PAGE);
            qzoneShareInfo.setImageUrl(shareData.picUrl);
            qzoneShareInfo.setTitle(shareData.title);
            qzoneShareInfo.setDescription(shareData.content);
            // The detail URL becomes the link the card opens, and the title, content and remote
            // picture make up its preview.
            qzoneShareInfo.setLink(shareData.detailUrl);
            qzoneShareInfo.setImageResource(ImageResource.REMOTE);
            YZShareSDK.INSTANCE.share(qzoneShareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills in the platform and callbacks common to both modes, without a share type or content.
     * Unlike the QQ item, it sets no retry count.
     */
    private ShareInfo buildShareInfo(final Activity activity) {
        ShareInfo qzoneShareInfo = new QZoneShareInfo();
        qzoneShareInfo.setActivity(activity);
        qzoneShareInfo.setPlatform(SharePlatform.QZONE);
        qzoneShareInfo.setNetworkFailedCallback(new OnShareNetworkFailedCallback(activity));
        // Shows the same QQ-unavailable message as the QQ item.
        qzoneShareInfo.setPlatformNotInstalledCallback(new OnPlatformNotInstalledCallback() {
            @Override
            public void onPlatformNotInstalled() {
                ToastUtil.showToastText(activity, activity.getString(R.string.qq_client_inavailable));
            }
        });
        qzoneShareInfo.setImageDownloadCallback(new OnShareImageDownloadCallback());
        // Uses the QQ share callback type for QZone results, and each outcome shows one fixed
        // toast.
        qzoneShareInfo.setQqShareCallback(new OnQQShareCallback() {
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

        return qzoneShareInfo;
    }

    /* Parcelable methods */

    protected ShareToQZoneItemWrapper(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ShareToQZoneItemWrapper> CREATOR = new Parcelable.Creator<ShareToQZoneItemWrapper>() {
        @Override
        public ShareToQZoneItemWrapper createFromParcel(Parcel in) {
            return new ShareToQZoneItemWrapper(in);
        }

        @Override
        public ShareToQZoneItemWrapper[] newArray(int size) {
            return new ShareToQZoneItemWrapper[size];
        }
    };
}
