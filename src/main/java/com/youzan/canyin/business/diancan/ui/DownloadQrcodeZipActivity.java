/*
 * Loads a page in a hidden web view fragment, waits for a URL to arrive through fetchUrl,
 * downloads the file at that URL while showing a progress dialog, then passes the saved file path
 * to UnzipQrcodeService and closes. Permission and URL can arrive in either order: if downloadFile
 * runs first it sets pendingDownload and fetchUrl calls it again, and if the URL comes first the
 * permission grant starts the download directly. A one-shot timer closes the screen after 15
 * seconds if no URL has arrived, and finish tears down the dialog and timer on every exit path.
 */
package com.youzan.canyin.business.diancan.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.service.UnzipQrcodeService;
import com.youzan.canyin.business.diancan.utils.AlertUtils;
import com.youzan.canyin.common.download.Download;
import com.youzan.canyin.common.download.DownloadListener;
import com.youzan.canyin.common.download.DownloadUtils;
import com.youzan.canyin.common.web.jsbridge.CyWebViewFragment;
import com.youzan.canyin.common.web.jsbridge.interfaces.IFetchUrl;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.AppSettingsDialog;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zui.progress.RoundProgressDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadQrcodeZipActivity extends BaseActivity implements IFetchUrl, PermissionCallbacks {
    private CyWebViewFragment webViewFragment;
    private RoundProgressDialog progressDialog;
    private String fetchedUrl;
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * True once downloadFile has run without a URL; fetchUrl then reruns it, and the check at its
     * start keeps a second dialog from being created.
     */
    private boolean pendingDownload = false;

    @Override
    public void onBackPressed() {
        //disable back press
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_no_title);

        String url = getIntent().getStringExtra("EXTRA_URL");
        ViewUtil.findActivityView(this, R.id.common_fragment_container).setVisibility(View.GONE);

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // The fragment is added to the hidden container, so the page loads without being seen.
        webViewFragment = CyWebViewFragment.newInstance(url, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                webViewFragment).commit();

        // TimerTask runs on the timer's own thread, so the check is posted to the UI thread; it
        // closes only if no URL has arrived.
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(fetchedUrl)) {
                            finish();
                            ToastUtil.showToastWithResId(DownloadQrcodeZipActivity.this, R.string.request_time_out);
                        }
                    }
                });
            }
        };

        timeoutTimer = new Timer();
        // One run after 15,000 ms, that is 15 seconds.
        timeoutTimer.schedule(timeoutTask, 15000L);

        if (ZanPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadFile();
        } else {
            ZanPermissions.requestPermissions(this, 0,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // the dialog only exists once downloadFile() has run
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.getProgressBar().release();
        }
        // Null checks matter because onCreate can finish before the timer exists.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    @Override
    public void fetchUrl(Context context, String url) {
        // Stores the URL; if downloadFile has already run without one, it is called again now to
        // start the download.
        fetchedUrl = url;
        if (pendingDownload) {
            downloadFile();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Do nothing
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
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
        ZanPermissions.onRequestPermissionsResult(requestCode, perms, grantResults, this);
    }

    @AfterPermissionGranted(value = 0)
    private void downloadFile() {
        // Only the first call creates and shows the dialog; the rerun from fetchUrl reuses it.
        if (!pendingDownload) {
            progressDialog = new RoundProgressDialog(DownloadQrcodeZipActivity.this);
            progressDialog.setCompleteOnDismiss(false);
            progressDialog.getProgressBar().startAnimation();
            progressDialog.setProgressText(R.string.saving);
            progressDialog.show();
        }

        if (TextUtils.isEmpty(fetchedUrl)) {
            // Without a URL yet, the download waits for fetchUrl, and the dialog keeps spinning
            // meanwhile.
            pendingDownload = true;
        } else {
            DownloadUtils.download(this, fetchedUrl, new DownloadListener() {
                @Override
                public void onStart() {
                    // Do nothing
                }

                @Override
                public void onProgress(Download download) {
                    // The first progress callback switches the dialog from its animation to a
                    // determinate bar, once.
                    if (!progressDialog.isCompleteOnDismiss()) {
                        progressDialog.getProgressBar().stopAnimation();
                        progressDialog.getProgressBar().setMax(100);
                        progressDialog.setCompleteOnDismiss(true);
                    }
                    // Set against the maximum of 100 chosen above.
                    progressDialog.getProgressBar().setProgress(download.progress);
                }

                @Override
                public void onSuccess(String filePath) {
                    progressDialog.dismiss();
                    progressDialog.getProgressBar().release();

                    ToastUtil.showToastWithResId(DownloadQrcodeZipActivity.this, R.string.unzip_start);
                    // Start UnzipQrcodeService for further process
                    Intent unzipIntent = new Intent(DownloadQrcodeZipActivity.this, UnzipQrcodeService.class);
                    unzipIntent.putExtra("extra_file_path", filePath);
                    // The service does the unzipping, so the activity can close as soon as it is
                    // started.
                    startService(unzipIntent);
                    finish();
                }

                @Override
                public void onFailure() {
                    progressDialog.dismiss();
                    progressDialog.getProgressBar().release();
                    // Failure is reported as a notification, not a toast, and the screen closes.
                    AlertUtils.showNotificationByResId(DownloadQrcodeZipActivity.this, R.string.download_failed,
                            R.string.download_diancan_qrcode,
                            R.string.download_failed, null);
                    finish();
                }
            });
        }
    }
}
