/*
 * Uploads single files to Qiniu through one process-wide instance. init must run before upload,
 * because upload and client creation both read the config. upload checks the file and tries the
 * disk cache. It then chooses a form upload when the file fits maxFileSize and a resumable one
 * otherwise, falling back to form when no recorder exists. Fresh results are cached and stamped
 * with the token and status 1. One OkHttp client and one Retrofit API are built lazily and reused.
 */
package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.QiniuUploadApi;
import com.youzan.mobile.zanuploader.http.RetrofitServiceFactory;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.http.response.QiniuResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Qiniu upload sdk.
 *
 */

final class QiniuUploader {

  /**
   * Class initialisation runs once under the JVM's lock, so the instance is created lazily on the
   * first getInstance call and every caller gets the same one.
   */
  static class InstanceHolder {
    private static final QiniuUploader instance = new QiniuUploader();
  }

  /**
   * The interceptors are copied into a client when it is built, so interceptors added after the
   * client exists do not reach it.
   */
  static final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

  private ZanUploadConfig config;
  private QiniuUploadApi uploadApi;
  private OkHttpClient client;

  private UploadDiskLruCache diskCache;

  /**
   * Constructor.
   */
  private QiniuUploader() {
  }

  /**
   * Gets instance.
   *
   * @return {@link QiniuUploader InfoTag} singleton instance.
   */
  public static QiniuUploader getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Init uploader.
   *
   * @param config {@link ZanUploadConfig InfoTag} construct parameter.
   * @return {@link QiniuUploader InfoTag} singleton instance.
   */
  public QiniuUploader init(final ZanUploadConfig config) {
    // A later init swaps the config and the cache but keeps any client or API that is already
    // built.
    this.config = config;

    diskCache = UploadDiskLruCache.create(config.cacheDir);

    return this;
  }

  /**
   * Builds a new client on each call from the cached one, with fixed 10 s connect and 30 s read
   * timeouts and no write timeout.
   */
  public OkHttpClient getHttpClient() {
    if (client == null) {
      client = createClient();
    }
    return applyTimeouts(client);
  }

  public OkHttpClient getBaseClient() {
    if (client == null) {
      client = createClient();
    }
    return client;
  }

  /**
   * Gets cur config.
   *
   * @return {@link ZanUploadConfig InfoTag} config constructed.
   */
  public ZanUploadConfig getConfig() {
    return config;
  }

  /**
   * Upload api.
   *
   * @param uploadFile uploadFile
   * @param token token
   * @param workScheduler workScheduler
   * @param resultScheduler resultScheduler
   * @param compress compress
   * @param baseUrl baseUrl
   */
  public Observable<QiNiuUploadResponse> upload(final UploadFile uploadFile, String token,
      final Scheduler workScheduler, final Scheduler resultScheduler, boolean compress,
      String baseUrl) {
    // The check uses getFile, which reads filePath, while the cache key uses getPath; a file
    // without a filePath fails here with -1008.
    if (uploadFile == null || uploadFile.getFile() == null || !uploadFile.getFile().exists()) {
      return errorUpObservable(-1008);
    }

    // Falls back to the configured URL, or to "" if that is null, so baseUrl is non-null below.
    if (StringUtils.isEmpty(baseUrl)) {
      baseUrl = config.baseUrl == null ? "" : config.baseUrl;
    }

    // On a cache hit no request is made. One progress event, with the file size in all three size
    // slots, is posted at once rather than on subscription, and the stored response is replayed.
    QiNiuUploadResponse response = loadFromCache(uploadFile.getPath(), baseUrl, compress);
    if (response != null) {
      response.uploadFile = uploadFile;
      final long size = uploadFile.getSize();
      UploadBus.getInstance().post(new UploadProgressEvent(token, size, size, size));
      return Observable.just(response).subscribeOn(workScheduler).observeOn(resultScheduler);
    }

    final long fileSize = uploadFile.getFile().length();

    // length() is 0 for an empty or vanished file, and such a file ends with -1011.
    if (fileSize <= 0) {
      return errorUpObservable(-1011);
    }

    final String key = token;
    // maxFileSize 0 means no limit. With a limit of 4194304, a 3000000-byte file goes by form and
    // a 5000000-byte file by resume.
    if (config.maxFileSize == 0 || fileSize <= config.maxFileSize) {
      return uploadByForm(uploadFile, key, workScheduler, resultScheduler, compress, baseUrl);
    } else {
      return uploadByResume(uploadFile, key, workScheduler, resultScheduler, compress, baseUrl);
    }
  }

  /**
   * UploadCallbackSubscriber reports the code carried by this UploadErrorException unchanged.
   */
  private Observable<QiNiuUploadResponse> errorUpObservable(final int errorCode) {
    return Observable.create(new Observable.OnSubscribe<QiNiuUploadResponse>() {
      @Override public void call(final Subscriber<? super QiNiuUploadResponse> subscriber) {
        subscriber.onError(new UploadErrorException(errorCode));
        subscriber.onCompleted();
      }
    });
  }

  private Observable<QiNiuUploadResponse> uploadByForm(final UploadFile file, final String token,
      final Scheduler workScheduler, final Scheduler resultScheduler, final boolean compress,
      final String baseUrl) {
    if (uploadApi == null) {
      uploadApi = RetrofitServiceFactory.createQiniuUploadApi(getHttpClient());
    }
    final QiniuFormUploader task =
        new QiniuFormUploader(uploadApi, file, token, workScheduler, resultScheduler,
            config.quality);
    return task.upload().map(new Func1<QiNiuUploadResponse, QiNiuUploadResponse>() {
      @Override public QiNiuUploadResponse call(QiNiuUploadResponse response) {
        // Only responses with a qiniuResponse are cached, since that object is what the disk cache
        // stores.
        if (diskCache != null && response != null && response.qiniuResponse != null) {
          saveToCache(file.getPath(), response, compress, baseUrl);
        }
        response.token = token;
        response.status = 1;
        return response;
      }
    });
  }

  private Observable<QiNiuUploadResponse> uploadByResume(final UploadFile file, final String token,
      final Scheduler workScheduler, final Scheduler resultScheduler, final boolean compress,
      final String baseUrl) {
    if (uploadApi == null) {
      uploadApi = RetrofitServiceFactory.createQiniuUploadApi(getHttpClient());
    }
    final QiniuResumeUploader task =
        new QiniuResumeUploader(uploadApi, file, config, token, null, workScheduler, resultScheduler,
            config.quality);
    // Without a recorder the file goes by form instead, with the same caching and stamping.
    if (!task.hasRecorder()) {
      return uploadByForm(file, token, workScheduler, resultScheduler, compress, baseUrl);
    }
    return task.upload().map(new Func1<QiNiuUploadResponse, QiNiuUploadResponse>() {
      @Override public QiNiuUploadResponse call(QiNiuUploadResponse response) {
        saveToCache(file.getPath(), response, compress, baseUrl);
        response.token = token;
        response.status = 1;
        return response;
      }
    });
  }

  private void saveToCache(String path, QiNiuUploadResponse response, boolean compress, String baseUrl) {
    // Entries are keyed by file content, base URL and compress flag, so a result is reused only
    // for the same bytes, target and compression.
    if (diskCache != null && baseUrl != null) {
      diskCache.put(path, baseUrl, response.qiniuResponse, compress);
    }
  }

  private QiNiuUploadResponse loadFromCache(String path, String baseUrl, boolean compress) {
    if (diskCache != null && baseUrl != null) {
      QiniuResponse response = diskCache.get(path, baseUrl, compress);
      if (response != null) {
        return QiNiuUploadResponse.fromQiniuResponse(response);
      }
    }
    return null;
  }

  private OkHttpClient createClient() {
    // The read timeout comes from config.timeoutSeconds; a write timeout of 0 means none in
    // OkHttp.
    OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
        .connectTimeout(config.retryCount, TimeUnit.SECONDS)
        .writeTimeout(0, TimeUnit.SECONDS);
    builder.interceptors().addAll(interceptors);
    return builder.build();
  }

  private OkHttpClient applyTimeouts(OkHttpClient client) {
    if (client == null) {
      return null;
    }
    OkHttpClient.Builder builder = client.newBuilder();
    builder.connectTimeout(10L, TimeUnit.SECONDS);
    builder.readTimeout(30L, TimeUnit.SECONDS);
    builder.writeTimeout(0, TimeUnit.SECONDS);
    return builder.build();
  }
}
