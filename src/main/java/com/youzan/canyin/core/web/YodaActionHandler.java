/*
 * Contract the web fragment delegates to for link overrides, tel: links and calls, and file
 * choosing; the setters hand over the page's upload callback before openFileChooser and
 * handleActivityResult use it.
 */
package com.youzan.canyin.core.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

public interface YodaActionHandler {
    void openFileChooser(Activity activity);

    boolean handleUrlOverride(Activity activity,  String url);

    boolean handleActivityResult(int requestCode, Intent intent);

    void callPhone(Context context, String url);

    boolean isTelUrl(String url);

    void setFileCallback(ValueCallback<Uri> uploadMsg);

    void setFilePathCallback(ValueCallback<Uri[]> filePathCallback);
}
