/*
 * Runs one upload job per intent on the IntentService worker thread and reports progress and
 * results through local broadcasts. onHandleIntent reads the job, and startUpload registers it
 * with UploadProcessManage and forwards each listener callback to a broadcast method. Each
 * broadcast bundles a status name with the job id and folder, then sends it under one fixed
 * action. onDestroy cancels the registered process.
 */
package com.youzan.mobile.zanuploader.upload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class QiniuUploadService extends IntentService {

    private static final String TAG = "com.youzan.mobile.zanuploader.UploadService";
    private UploadProcess uploadProcess;

    public QiniuUploadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UploadJob job = getUploadJob(intent);
        startUpload(job);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // uploadProcess stays null when no job was registered, so cancel is only called on a
        // process that exists.
        if (uploadProcess != null) {
            uploadProcess.cancel();
        }
    }

    UploadJob getUploadJob(Intent intent) {
        // Returns null when the intent has no upload_job extra, and startUpload turns that into an
        // error broadcast.
        return intent.getParcelableExtra("upload_job");
    }

    private void startUpload(final UploadJob job) {
        if (job == null) {
            broadcastError(-1015);
        } else {
            // The process is given immediate schedulers for both subscribing and observing, so
            // those stay on the thread that calls upload, here the IntentService worker.
            uploadProcess = UploadProcessManage.register(job)
                    .subscribeOn(Schedulers.immediate())
                    .observeOn(Schedulers.immediate());
            uploadProcess.markStopped();

            uploadProcess.upload(new UploadListener() {

                @Override
                public void onSingleComplete(QiNiuUploadResponse result) {
                    broadcastSingleComplete(result);
                }

                @Override
                public void onError(int errorCode) {
                    broadcastError(errorCode);
                }

                @Override
                public void onAllComplete(ArrayList<QiNiuUploadResponse> responses) {
                    broadcastAllComplete(responses);
                }

                @Override
                public void onProgress(long uploaded, long total) {
                    broadcastProgress(uploaded, total);
                }

            });
        }
    }


    private void broadcastAllComplete(ArrayList<QiNiuUploadResponse> responses) {
        Bundle status = buildStatusBundle();
        status.putString("status", "onAllComplete");
        status.putParcelableArrayList("all_complete_results", responses);
        sendStatus(status);
    }

    private void broadcastSingleComplete(QiNiuUploadResponse result) {
        Bundle status = buildStatusBundle();
        status.putString("status", "singleComplete");
        status.putParcelable("upload_single_result", result);
        sendStatus(status);
    }


    private void broadcastProgress(long uploaded, long total) {
        Bundle status = buildStatusBundle();
        status.putString("status", "progress");
        status.putLong("upload_bytes", uploaded);
        status.putLong("total_bytes", total);
        sendStatus(status);
    }

    private void broadcastError(int errorCode) {
        Bundle status = buildStatusBundle();
        status.putString("status", "error");
        status.putInt("error_code", errorCode);
        sendStatus(status);
    }


    private Bundle buildStatusBundle() {
        Bundle status = new Bundle();
        // no process exists when the intent carried no job
        if (uploadProcess != null) {
            status.putString("upload_job_id", uploadProcess.getJobId());
            // The tag sent to receivers is the job's folder.
            status.putString("upload_job_tag", uploadProcess.getJob().getFolder());
        }
        return status;
    }

    private void sendStatus(Bundle status) {
        // Receivers have to register for this action with LocalBroadcastManager. The status extra
        // names which callback fired, and the other extras depend on that status.
        Intent intent = new Intent("com.youzan.mobile.zanuploader.UploadStatusReceiver");
        if (status != null) {
            intent.putExtras(status);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }


}
