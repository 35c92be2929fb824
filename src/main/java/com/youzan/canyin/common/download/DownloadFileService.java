/*
 * IntentService that takes a URL from the intent extras and starts a download from its worker
 * thread with no listener, so the results show up as toasts.
 */
package com.youzan.canyin.common.download;

import android.app.IntentService;
import android.content.Intent;

public class DownloadFileService extends IntentService {


    public DownloadFileService() {
        this("DownloadFileService");
    }

    public DownloadFileService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("extra_url");
        String appName = intent.getStringExtra("extra_download_app_name");
        String appDescription = intent.getStringExtra("extra_download_description");

        // Passing null makes DownloadUtils report start, completion and failure as toasts.
        DownloadUtils.download(this, url, null);
    }
}
