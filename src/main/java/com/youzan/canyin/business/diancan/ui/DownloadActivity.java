/*
 * Downloads a file through the system DownloadManager, shows its progress in a round dialog, and
 * unpacks it into a dated folder once it succeeds. onCreate either resumes tracking a saved
 * download id or calls downloadFile when storage write permission is already held; otherwise it
 * requests the permission, and downloadFile is annotated to run again for that request code. A
 * background stream polls the download every 20 ms to drive the dialog until the status is final.
 * The completion broadcast, registered only between onResume and onPause, and onResume itself both
 * call checkDownloadStatus, which unzips on success or toasts the reason and closes on failure.
 * downloadId is the state shared by all these paths; 0 means nothing has been enqueued yet.
 */
package com.youzan.canyin.business.diancan.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.Decompress;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.FileUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.AppSettingsDialog;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zui.progress.RoundProgressDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DownloadActivity extends BaseActivity implements PermissionCallbacks {
    private DownloadManager downloadManager;
    private CompositeSubscription subscriptions;
    private RoundProgressDialog progressDialog;

    private String url;
    private String appName;
    private String description;
    /**
     * Id returned by enqueue. It is 0 until a download exists, and onCreate and onResume test for
     * 0 to decide whether there is anything to check or track.
     */
    private long downloadId;

    /**
     * The id from the completion broadcast (0 if the extra is missing) is stored as downloadId and
     * then checked, so the broadcast path and the onResume path share one status check.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    handleDownloadId(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
                    break;
            }
        }
    };

    /**
     * Back is ignored, so the screen closes only through the finish calls in the success, failure
     * and permission paths.
     */
    @Override
    public void onBackPressed() {
        //disable back press
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity resumes polling the same download instead of enqueuing a
        // second one.
        outState.putLong("state_download_id", downloadId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, which has already read the same key, so this only sets the field
        // again.
        downloadId = savedInstanceState.getLong("state_download_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_no_title);

        Intent data = getIntent();
        appName = data.getStringExtra("extra_download_app_name");
        description = data.getStringExtra("extra_download_description");
        url = data.getStringExtra("extra_url");

        // The fragment container is hidden; this screen shows nothing but dialogs and toasts.
        ViewUtil.findActivityView(this, R.id.common_fragment_container).setVisibility(View.GONE);
        // Created before the URL check so onDestroy can unsubscribe even when the activity
        // finishes straight away.
        subscriptions = new CompositeSubscription();

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // A null service is handled in downloadFile, which then opens the URL in another app
        // instead.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // A nonzero saved id means a download was enqueued before recreation, so tracking resumes
        // without asking for permission or enqueuing again.
        if (savedInstanceState != null && savedInstanceState.getLong("state_download_id") != 0) {
            downloadId = savedInstanceState.getLong("state_download_id");
            trackDownloadProgress();
        } else if (ZanPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadFile();
        } else {
            // Request code 0 matches the annotation on downloadFile, so a grant reruns it and a
            // denial reaches onPermissionsDenied.
            ZanPermissions.requestPermissions(this, 0,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered only while resumed; a completion that happens while paused is caught by the
        // status check below when the screen returns.
        registerReceiver(downloadCompleteReceiver, filter);

        if (downloadId != 0) {
            // Covers a download that finished while the screen was in the background, because its
            // broadcast was missed.
            checkDownloadStatus(downloadId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the polling stream started in trackDownloadProgress.
        subscriptions.unsubscribe();
    }

    /**
     * Nothing is needed here because the annotated downloadFile is rerun by the permission
     * library.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Do nothing
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When the permission is permanently denied, the user is offered the system settings; both
        // buttons close the screen, since the download cannot go ahead. Otherwise a one-button
        // notice also closes it.
        if (ZanPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(getString(R.string.permission_denied_notice,
                    getString(R.string.app_name))).setPositiveButton(R.string.permission_setting).
                    setNegativeButton(R.string.cancel_cy).setRationaleCallbacks(new RationaleCallbacks() {
                @Override
                public void onRationaleAccepted() {
                    finish();
                }

                @Override
                public void onRationaleDenied() {
                    finish();
                }
            }).build().show();
        } else {
            DialogUtil.showSingleButtonDialog(this, "", getString(R.string.permission_launch_finish_message,
                    getString(R.string.app_name)), getString(R.string.confirm), new DialogUtil.OnClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            }, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        // Forwards the system result to the permission library, which dispatches to the callbacks
        // above and to the annotated method.
        ZanPermissions.onRequestPermissionsResult(requestCode, perms, grantResults, this);
    }

    private void handleDownloadId(long downloadId) {
        this.downloadId = downloadId;
        checkDownloadStatus(this.downloadId);
    }


    /**
     * Reads the single row for the id. Success unzips the local file; failure toasts the numeric
     * reason and finishes; pending, running or paused rows and an empty cursor do nothing, leaving
     * the next broadcast or resume to decide.
     */
    private void checkDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    Uri localUri = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                    decompressDownloadedFile(localUri);
                } else if (DownloadManager.STATUS_FAILED == status) {
                    int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    ToastUtil.showToastText(this, getString(R.string.download_failed_for_reason, reason));
                    finish();
                }
            }
            // Closed whether or not a row was found.
            c.close();
        }
    }

    private void decompressDownloadedFile(Uri localUri) {
        // The target is the content directory named by the diancan_qrcode string, then a folder
        // named with today's date string, with a trailing separator.
        Observable.just(new Decompress(localUri.getPath(), FileUtil.createContentDir(
                getString(R.string.diancan_qrcode)
        ) + File.separator + DateUtil.getTodayDateString() + File.separator))
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<Decompress, String>() {
                    @Override
                    public String call(Decompress decompress) {
                        // Unzipping runs on a new thread; the result and the dialog cleanup are
                        // delivered on the main thread.
                        return decompress.unzip();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both success and error, so the dialog is gone before finish.
                        progressDialog.dismiss();
                        progressDialog.getProgressBar().release();
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String dirPath) {
                        // An empty path gives no toast, but the screen still closes.
                        if (!TextUtils.isEmpty(dirPath)) {
                            ToastUtil.showToastText(DownloadActivity.this,
                                    String.format(getString(R.string.download_save_to),
                                            dirPath));
                        }
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        progressDialog.getProgressBar().release();
                        finish();
                    }
                });
    }

    @AfterPermissionGranted(value = 0)
    private void downloadFile() {
        // Without the DownloadManager service, the URL is handed to any app that can view it and
        // the screen closes.
        if (downloadManager == null) {
            //try to open url in a browser
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            finish();
        } else {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The public Downloads folder must exist or be creatable; otherwise its path is
            // toasted and the screen closes.
            if (!folder.exists() && !folder.mkdirs()) {
                ToastUtil.showToastText(this, String.format(getString(R.string.download_dir_not_found), folder.getPath()));
                finish();
            } else {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Wi-Fi or mobile data but not roaming, and the system notification stays visible
                // after completion.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // The file name is the last path segment, e.g. "a/b/codes.zip" gives "codes.zip".
                // split drops trailing empty strings, so "a/b/" gives "b"; a URL made only of
                // slashes splits to an empty array and the whole URL is used.
                String[] fileUrlSegments = url.split("/");
                String fileName = fileUrlSegments.length == 0 ? url : fileUrlSegments[fileUrlSegments.length - 1];
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                if (!TextUtils.isEmpty(appName)) {
                    request.setTitle(appName);
                }
                if (!TextUtils.isEmpty(description)) {
                    request.setDescription(description);
                } else {
                    // Without a description, the URL is shown in the notification.
                    request.setDescription(url);
                }

                // The id is stored before tracking starts so the saved state, onResume and the
                // poll all refer to this download.
                downloadId = downloadManager.enqueue(request);
                trackDownloadProgress();
            }
        }
    }

    private void trackDownloadProgress() {
        progressDialog = new RoundProgressDialog(DownloadActivity.this);
        progressDialog.setCompleteOnDismiss(false);
        // The dialog starts at 0% in its animated state until the first polled value arrives.
        progressDialog.setProgressText(getString(R.string.saving) + " 0%");
        progressDialog.show();
        subscriptions.add(Observable.just(downloadId)
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(20L, TimeUnit.MILLISECONDS);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long downloadId) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = downloadManager.query(query);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                c.close();
                                return DownloadManager.STATUS_SUCCESSFUL == status ||
                                        DownloadManager.STATUS_FAILED == status;
                            }
                            c.close();
                        }
                        return false;
                    }
                })
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long downloadId) {
                        // Stays 0 when the cursor is null or has no row.
                        int progress = 0;
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = downloadManager.query(query);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                    progress = 100;
                                } else {
                                    int bytesSoFar = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                    int totalSize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                    // Integer percent from the two byte counts, e.g. 3,000,000 of
                                    // 12,000,000 gives 25.
                                    progress = bytesSoFar * 100 / totalSize;
                                }
                            }
                            c.close();
                        }
                        return progress;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer progress) {
                        // completeOnDismiss doubles as a flag: the first value stops the animation
                        // and switches the bar to a 0 to 100 scale exactly once.
                        if (!progressDialog.isCompleteOnDismiss()) {
                            progressDialog.getProgressBar().stopAnimation();
                            progressDialog.getProgressBar().setMax(100);
                            progressDialog.setCompleteOnDismiss(true);
                        }
                        if (progress != -1) {
                            progressDialog.getProgressBar().setProgress(progress);
                            progressDialog.setProgressText(getString(R.string.saving) + " " + progress + "%");
                        }
                    }
                }, ActionError.getDefault()));
    }
}
