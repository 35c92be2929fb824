/*
 * Unzips a QR-code archive into a dated folder and reports start and finish through notifications;
 * the archive path arrives in the "extra_file_path" extra. The Rx chain runs the extraction on the
 * io scheduler, then hands the resulting folder path to the main thread. There the folder is
 * registered with the media scanner and a notification shows where the files were saved. An empty
 * path means no work is done, and errors in the chain go to the default ActionError handler.
 */
package com.youzan.canyin.business.diancan.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.receiver.DownloadReceiver;
import com.youzan.canyin.business.diancan.utils.AlertUtils;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.Decompress;
import com.youzan.canyin.core.utils.FileUtil;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UnzipQrcodeService extends IntentService {

    /**
     * The system instantiates the service through this no-argument constructor, and IntentService
     * needs a name for its worker thread.
     */
    public UnzipQrcodeService() {
        super("UnzipQrcodeService");
    }

    public UnzipQrcodeService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String zipFileDir = intent.getStringExtra("extra_file_path");
        if (!TextUtils.isEmpty(zipFileDir)) {
            Observable.just(zipFileDir)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String zipFullPath) {
                            //unzip
                            String desDir = FileUtil.createContentDir(UnzipQrcodeService.this.getString(R.string.diancan_qrcode)) + DateUtil.getTodayDateString() + File.separator;
                            // unzip returns the destination path, and the subscriber treats an
                            // empty result as a failed extraction and shows nothing.
                            return new Decompress(zipFullPath, desDir).unzip();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            //取名为下载二维码，其实是解压
                            AlertUtils.showNotificationByResId(UnzipQrcodeService.this,
                                    R.string.unzip_start,
                                    R.string.download_diancan_qrcode,
                                    R.string.unzip_going, null);
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String desDir) {
                            if (!TextUtils.isEmpty(desDir)) {
                                //解压成功，需要通知媒体库
                                DownloadReceiver.scanForGallery(UnzipQrcodeService.this, new File(desDir));

                                // The folder intent is attached to the notification only if
                                // resolveActivityInfo finds an app that handles the
                                // "resource/folder" type; otherwise the notification is shown
                                // without a tap action.
                                Intent openfolder = new Intent(Intent.ACTION_VIEW);
                                openfolder.setDataAndType(Uri.parse(desDir), "resource/folder");
                                boolean canOpen = openfolder.resolveActivityInfo(getPackageManager(), 0) != null;
                                AlertUtils.showNotification(UnzipQrcodeService.this,
                                        getString(R.string.unzip_finish),
                                        getString(R.string.download_diancan_qrcode),
                                        String.format(getString(R.string.download_save_to),
                                                desDir), canOpen ? openfolder : null);
                            }
                        }
                    }, ActionError.getDefault());
        }
    }
}
