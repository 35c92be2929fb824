/*
 * Abstract base for share-panel items. Each subclass supplies its title and icon resources,
 * overrides getTypeName and share, and reads what to share from the public shareData, which must
 * be set before share runs. shareType chooses between a web-page share and a single-image share
 * and defaults to web_page. The class adds Parcelable state for both fields on top of the
 * parent's, and offers helpers for subclasses: a WeChat install check that shows a toast, and a
 * network-failure callback that asks the user to check the network.
 */
package com.youzan.canyin.common.share.type;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.canyin.common.R;
import com.youzan.canyin.common.share.hunterview.HunterItem;
import com.youzan.canyin.common.share.model.ShareData;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.ovulaovum.OnImageDownloadCallback;
import com.youzan.ovulaovum.OnNetworkFailedCallback;

public abstract class HunterItemWrapper extends HunterItem implements Parcelable {

    public ShareData shareData;
    /**
     * Any value other than web_page or single_image, including null, makes both isWebPage and
     * isSingleImage false, and each subclass decides what that means.
     */
    public String shareType = "web_page";

    public HunterItemWrapper(@StringRes int titleResId, @DrawableRes int drawableId) {
        super(titleResId, drawableId);
    }

    public HunterItemWrapper(@StringRes int titleResId, @DrawableRes int drawableId, String shareType) {
        super(titleResId, drawableId);
        this.shareType = shareType;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    public boolean isWebPage() {
        return shareType != null && shareType.equals("web_page");
    }

    public boolean isSingleImage() {
        return shareType != null && shareType.equals("single_image");
    }

    public abstract void share(Activity activity);

    /**
     * Shows a not-installed toast and returns false when WeChat is absent, so callers can stop
     * before sharing.
     */
    boolean ensureWeChatInstalled(Activity activity) {
        if (!isWeChatInstalled(activity)) {
            ToastUtil.showToastWithResId(activity, R.string.weixin_client_not_installed_msg);
            return false;
        }
        return true;
    }

    private boolean isWeChatInstalled(Context context) {
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        return wxAPI.isWXAppInstalled();
    }

    class OnShareNetworkFailedCallback implements OnNetworkFailedCallback {

        Activity activity;

        public OnShareNetworkFailedCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onNetworkFailed() {
            ToastUtil.showToastText(activity, activity.getString(R.string.please_check_network_state));
        }
    }

    class OnShareImageDownloadCallback implements OnImageDownloadCallback {
        @Override
        public void onDownloadSuccess() {

        }

        @Override
        public void onDownloadFailed() {

        }
    }

    /**
     * Parcelable methods
     */

    protected HunterItemWrapper(Parcel in) {
        super(in);
        // Reads must follow the write order in writeToParcel: parent fields first, then shareData,
        // then shareType. Changing the order on either side corrupts the restored item.
        shareData = in.readParcelable(ShareData.class.getClassLoader());
        shareType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(shareData, flags);
        dest.writeString(shareType);
    }
}
