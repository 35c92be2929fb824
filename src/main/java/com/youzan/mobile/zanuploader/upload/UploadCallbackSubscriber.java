/*
 * Adapts an Rx stream of upload responses to UploadCallback. Each item is collected and reported
 * at once, completion hands over the collected list, and errors are turned into integer codes.
 */
package com.youzan.mobile.zanuploader.upload;

import android.support.annotation.NonNull;

import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import rx.Subscriber;

final class UploadCallbackSubscriber extends Subscriber {

  @NonNull private final UploadCallback callback;
  /**
   * The list is created on the first response, so onCompleted passes null when nothing was
   * emitted.
   */
  private ArrayList<QiNiuUploadResponse> responses;

  public UploadCallbackSubscriber(@NonNull final UploadCallback callback) {
    super();
    this.callback = callback;
  }

  @Override public void onCompleted() {
    callback.onCompleted(responses);
  }

  @Override public void onError(Throwable e) {
    e.printStackTrace();
    // -1013 is used for any error not matched below; an UploadErrorException keeps its own code,
    // such as -1008 or -1011 from QiniuUploader.
    int code = -1013;
    if (e instanceof UploadErrorException) {
      code = ((UploadErrorException) e).getCode();
    } else if (e instanceof UnknownHostException) {
      code = -1003;
    } else if (e instanceof SocketTimeoutException) {
      code = -1001;
    } else if (e instanceof ConnectException) {
      code = -1004;
    } else if (e instanceof FileNotFoundException) {
      code = -1008;
    }
    callback.onError(code);
  }

  @Override public void onNext(Object response) {
    // Each item must be a QiNiuUploadResponse; anything else throws ClassCastException.
    QiNiuUploadResponse uploadResponse = (QiNiuUploadResponse) response;
    addResponse(uploadResponse);
  }

  /**
   * The response is added to the list before onResponse is called, so the list already holds it
   * when the callback runs.
   */
  public void addResponse(QiNiuUploadResponse uploadResponse) {
    if (responses == null) {
      responses = new ArrayList<>();
    }
    responses.add(uploadResponse);
    callback.onResponse(uploadResponse);
  }

  interface UploadCallback {

    /**
     * On job finished.
     *
     * @param responses Successfully uploaded file.
     */
    void onCompleted(ArrayList<QiNiuUploadResponse> responses);

    /**
     * On job single response object.
     *
     * @param response Successfully uploaded file.
     */
    void onResponse(QiNiuUploadResponse response);

    /**
     * On job finished with error.
     *
     * @param errCode Error code.
     */
    void onError(int errCode);
  }
}
