package com.youzan.canyin.common.share.type;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.youzan.canyin.common.R;

public class CreateQrCodeItemWrapper extends HunterItemWrapper {

    public CreateQrCodeItemWrapper() {
        super(R.string.title_item_qrcode, R.drawable.logo_qrcode);
    }

    @Override
    public String getTypeName() {
        return "qrcode";
    }

    @Override
    public void share(Activity activity) {
        startQrCodeShare(activity);
    }

    private void startQrCodeShare(Activity activity) {
        Intent qrCodeShareIntent = new Intent();
        // Brings an existing instance of the target activity to the front instead of stacking a
        // new one.
        qrCodeShareIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        qrCodeShareIntent.setAction(Intent.ACTION_VIEW);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("canyin").authority("share").appendPath("qrcode");
        // Uri.Builder percent-encodes the JSON, so {"k":1} is sent as %7B%22k%22%3A1%7D. Gson
        // writes a null shareData as the text null.
        builder.appendQueryParameter("share_model", new Gson().toJson(shareData));
        qrCodeShareIntent.setData(builder.build());
        // This call is not wrapped in a try, so if no activity handles the URI,
        // ActivityNotFoundException reaches the caller.
        activity.startActivity(qrCodeShareIntent);
    }

    /* Parcelable methods */

    protected CreateQrCodeItemWrapper(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CreateQrCodeItemWrapper> CREATOR = new Parcelable.Creator<CreateQrCodeItemWrapper>() {
        @Override
        public CreateQrCodeItemWrapper createFromParcel(Parcel in) {
            return new CreateQrCodeItemWrapper(in);
        }

        @Override
        public CreateQrCodeItemWrapper[] newArray(int size) {
            return new CreateQrCodeItemWrapper[size];
        }
    };
}
