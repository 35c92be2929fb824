// Stand-in for the maker's unserved com.youzan.mobile.updater library: asks in a dialog whether to
// update, downloads the new APK through the system DownloadManager (with a notification), and
// opens the installer when the download completes. A forced update cannot be dismissed.
package com.youzan.mobile.updater;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.youzan.canyin.R;

public class AppUpdater {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final String downloadUrl;
    private final String title;
    private final String content;
    private final String notificationTitle;
    private final String notificationDescription;
    private final boolean forceUpdate;

    private AppUpdater(Builder builder) {
        context = builder.context;
        downloadUrl = builder.downloadUrl;
        title = builder.title;
        content = builder.content;
        notificationTitle = builder.notificationTitle;
        notificationDescription = builder.notificationDescription;
        forceUpdate = builder.forceUpdate;
    }

    public void start() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(!forceUpdate)
                .setPositiveButton(R.string.updater_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!forceUpdate) {
            dialog.setNegativeButton(R.string.updater_later, null);
        }
        dialog.show();
    }

    private void download() {
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl))
                .setTitle(notificationTitle)
                .setDescription(notificationDescription)
                .setMimeType(APK_TYPE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        final long downloadId = manager.enqueue(request);
        final Context appContext = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                appContext.unregisterReceiver(this);
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(apk, APK_TYPE)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    appContext.startActivity(install);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The broadcast comes from the download provider, another app.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    public static class Builder {
        private final Context context;
        private String downloadUrl;
        private String title;
        private String content;
        private String notificationTitle;
        private String notificationDescription;
        private boolean forceUpdate;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder downloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder notificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
            return this;
        }

        public Builder notificationDescription(String notificationDescription) {
            this.notificationDescription = notificationDescription;
            return this;
        }

        public Builder forceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public AppUpdater build() {
            return new AppUpdater(this);
        }
    }
}
