/*
 * Handles download-complete broadcasts for the one download whose id is stored under
 * ZIP_DOWNLOAD_ID in Prefs. It reads that download's status from DownloadManager and shows a
 * success or failure toast. On success it unzips the file on an io thread into a new timestamped
 * folder, then asks the media scanner to index each extracted file. The id must already be stored
 * before the broadcast arrives; otherwise the ids differ and the broadcast is ignored.
 */
package com.youzan.canyin.business.diancan.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.Decompress;
import com.youzan.canyin.core.utils.FileUtil;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.ToastUtil;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                // Both lookups default to 0. A broadcast without an id therefore matches when no
                // id was stored, and download 0 is then queried.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                long id = Prefs.getInstance().getLong("ZIP_DOWNLOAD_ID", 0L);
                if (id == downloadId) {
                    queryDownloadStatus(context, downloadId);
                }
                break;
            default:
                break;
        }

    }

    private void queryDownloadStatus(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // Filtering by id gives at most one row. If the entry is gone, moveToFirst is false and
        // nothing is shown, but the cursor is still closed.
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            if(cursor.moveToFirst()){
                // Statuses other than successful or failed, such as pending, running or paused,
                // produce no toast.
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    ToastUtil.showToastText(context, context.getString(R.string.download_complete));
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri uri = Uri.parse(uriString);
                    unzipDownload(context, uri);
                } else if (DownloadManager.STATUS_FAILED == status) {
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    // The numeric DownloadManager reason code is formatted into the failure
                    // message as is.
                    ToastUtil.showToastText(context, context.getString(R.string.download_failed_for_reason, reason));
                }
            }
            cursor.close();
        }
    }

    private void unzipDownload(final Context context, Uri uri) {
        // subscribeOn puts the unzip on the io scheduler, and observeOn moves the result to the
        // main thread for the toasts. doOnSubscribe sits below subscribeOn, so the unzip_start
        // toast shows on the thread that subscribes.
        Observable.just(uri)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Uri, String>() {
                    @Override
                    public String call(Uri uri) {
                        String outputPath = FileUtil.createContentDir(context.getString(R.string.diancan_qrcode));
                        outputPath += DateUtil.getTimestampForFileName() + File.separator;

                        Decompress dec = new Decompress(uri.getPath(), outputPath);
                        // The returned string is treated as the output folder. Any exception
                        // thrown in this map goes to ActionError.getDefault(), and no save toast
                        // is shown.
                        return dec.unzip();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ToastUtil.showToastWithResId(context, R.string.unzip_start);
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String outputDir) {
                        onUnzipComplete(outputDir);
                    }

                    public void onUnzipComplete(String outputDir) {
                        // An empty or null result skips both the gallery scan and the save-path
                        // toast.
                        if (!TextUtils.isEmpty(outputDir)) {
                            //通知图库更新
                            scanForGallery(context, new File(outputDir));
                            ToastUtil.showToastText(context, String.format(context.getString(R.string.download_save_to), outputDir));
                        }
                    }
                }, ActionError.getDefault());
    }

    /**
     * Tells the media scanner of each file under the folder, as it scans no folder itself.
     */
    public static void scanForGallery(Context context, File file) {
        // listFiles returns null for a regular file, and also for a path that cannot be read or
        // does not exist, so those are broadcast as files. An empty folder gives an empty array
        // and sends nothing.
        File[] children = file.listFiles();
        if (children == null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return;
        }
        for (File child : children) {
            scanForGallery(context, child);
        }
    }
}
