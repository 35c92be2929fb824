/*
 * Share item that opens an SMS share through the share SDK. The message text is built from the
 * share model's content and detail URL. SDK errors are printed and swallowed, and the Parcelable
 * parts only defer to the base class.
 */
package com.youzan.canyin.common.share.type;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.youzan.canyin.common.R;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.SMSInfo;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;

public class SendSMSItemWrapper extends HunterItemWrapper {

    public SendSMSItemWrapper() {
        super(R.string.title_item_sms, R.drawable.logo_msg);
    }

    @Override
    public String getTypeName() {
        return "message";
    }

    @Override
    public void share(Activity activity) {
        // The two parts are joined with one space: content "Lunch deal" and detailUrl "<url>" give
        // "Lunch deal <url>". A null content yields the literal text null, and a null shareData
        // throws before the try below.
        sendSms(activity, shareData.content + " " + shareData.detailUrl);
    }

    private void sendSms(Activity activity, String content) {
        try {
            ShareInfo shareInfo = new SMSInfo();
            shareInfo.setActivity(activity);
            shareInfo.setPlatform(SharePlatform.SMS);
            shareInfo.setContent(content);
            YZShareSDK.INSTANCE.share(shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Parcelable methods */

    protected SendSMSItemWrapper(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SendSMSItemWrapper> CREATOR = new Parcelable.Creator<SendSMSItemWrapper>() {
        @Override
        public SendSMSItemWrapper createFromParcel(Parcel in) {
            return new SendSMSItemWrapper(in);
        }

        @Override
        public SendSMSItemWrapper[] newArray(int size) {
            return new SendSMSItemWrapper[size];
        }
    };
}
