/*
 * Share item that copies the shared detail URL to the clipboard through the share SDK's clipboard
 * platform. share reads the URL from the inherited shareData, so setShareData must be called
 * first. The Parcel constructor and CREATOR only defer to the base class, which restores shareData
 * and shareType.
 */
package com.youzan.canyin.common.share.type;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.youzan.canyin.common.R;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.CopyInfo;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;

public class CopyUrlItemWrapper extends HunterItemWrapper {

    public CopyUrlItemWrapper() {
        super(R.string.title_item_copy_url, R.drawable.logo_copy);
    }

    @Override
    public String getTypeName() {
        return "copy";
    }

    @Override
    public void share(Activity activity) {
        // shareData is read outside the try block, so a null shareData throws here instead of
        // being caught below.
        copyToClipboard(activity, shareData.detailUrl);
    }

    private void copyToClipboard(Activity activity, String url) {
        try {
            ShareInfo shareInfo = new CopyInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.CLIPBOARD);
            shareInfo.setText(url);
            shareInfo.setCancelable(true);
            shareInfo.setUrl(activity.getString(R.string.copy_success));
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Parcelable methods */

    protected CopyUrlItemWrapper(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CopyUrlItemWrapper> CREATOR = new Parcelable.Creator<CopyUrlItemWrapper>() {
        @Override
        public CopyUrlItemWrapper createFromParcel(Parcel in) {
            return new CopyUrlItemWrapper(in);
        }

        @Override
        public CopyUrlItemWrapper[] newArray(int size) {
            return new CopyUrlItemWrapper[size];
        }
    };
}
