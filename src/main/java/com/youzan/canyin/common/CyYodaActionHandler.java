/*
 * Answers web file-chooser requests with the app's image picker. The web layer first stores either
 * a single-Uri or a Uri-array callback, openFileChooser launches the picker for one uncropped
 * image under request code 1234, and handleActivityResult sends that code's result to the stored
 * callback. If both callbacks are set, only the single-Uri one is answered. The answered callback
 * is cleared afterwards, so it fires once per pick.
 */
package com.youzan.canyin.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.youzan.canyin.common.photo.ImagePickerActivity;
import com.youzan.canyin.core.web.BronzeYodaActionHandler;

import java.util.ArrayList;

public class CyYodaActionHandler extends BronzeYodaActionHandler {
    private ValueCallback<Uri> uriCallback = null;
    private ValueCallback<Uri[]> uriArrayCallback = null;

    @Override
    public void setFileCallback(ValueCallback<Uri> uriCallback) {
        this.uriCallback = uriCallback;
    }


    @Override
    public void setFilePathCallback(ValueCallback<Uri[]> uriArrayCallback) {
        this.uriArrayCallback = uriArrayCallback;
    }


    @Override
    public void openFileChooser(Activity activity) {
        ImagePickerActivity.pickImages(activity, new ImagePickerActivity.PickParamsHolder()
                .setMaxCount(1)
                .setSelectedItems(new ArrayList<String>())
                .setNotCrop(true), 1234);
    }

    @Override
    public boolean handleActivityResult(int requestCode, Intent data) {
        // Other request codes return false and are left alone; this code is consumed even when no
        // callback is waiting.
        if (1234 == requestCode) {
            if (uriCallback != null) {
                Uri uri = null;
                // A cancelled or empty pick still calls the callback, passing null.
                if (hasSelectedUrls(data))
                    uri = Uri.parse(data.getStringArrayListExtra("selected_urls").get(0));
                uriCallback.onReceiveValue(uri);
                uriCallback = null;
            } else if (uriArrayCallback != null) {
                Uri[] uris = null;
                if (hasSelectedUrls(data))
                    uris = new Uri[]{Uri.parse(data.getStringArrayListExtra("selected_urls").get(0))};
                uriArrayCallback.onReceiveValue(uris);
                uriArrayCallback = null;
            }
            return true;
        }

        return false;
    }

    private boolean hasSelectedUrls(Intent data) {
        // Guards a null Intent, a missing "selected_urls" list and an empty one, so get(0) above
        // cannot fail.
        return data != null && data.getStringArrayListExtra("selected_urls") != null && data.getStringArrayListExtra("selected_urls").size() > 0;
    }
}
