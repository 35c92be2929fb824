/*
 * Uploads a file in 4 MB blocks, each sent as chunks of at most config.directUploadLimit bytes,
 * then asks the server to join the blocks. upload opens the file and restores a saved offset and
 * block contexts through the Recorder. It then walks the file with uploadNextBlock, which calls
 * makeBlock at each block start and uploadChunk inside a block, keeping the latest server context
 * per block. At the file's end, makeFile sends the joined contexts and discards the record. The
 * file handle, buffer, contexts and last CRC are shared, so steps run one after another.
 */
package com.youzan.mobile.zanuploader.upload;

import android.net.Uri;
import android.os.Environment;

import com.youzan.mobile.zanuploader.http.CountingRequestBody;
import com.youzan.mobile.zanuploader.http.ProgressListener;
import com.youzan.mobile.zanuploader.http.QiniuUploadApi;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.BlockUploadResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.http.transformer.ChunkTransformer;
import com.youzan.mobile.zanuploader.http.transformer.ParamTransformer;
import com.youzan.mobile.zanuploader.imgcompress.ContextGetter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Func1;

final class QiniuResumeUploader {

    private final String token;
    private final String tag;
    private final ZanUploadConfig config;
    private final QiniuUploadApi api;
    private final String recordKey;
    private final Recorder recorder;
    private final Scheduler workScheduler;
    private final Scheduler resultScheduler;
    private final File file;
    private long uploadSize;
    private final UploadFile uploadFile;
    private final int retryCount;
    /**
     * ---- upload record info ----
     */
    private final long modifyTime;
    private final long fileSize;
    /**
     * Holds, per block, the most recent context the server returned for it. makeFile joins them
     * with commas in block order.
     */
    private final String[] contexts;
    /**
     * One reusable read buffer of directUploadLimit bytes. Every chunk is read into it before its
     * request body is built.
     */
    private final byte[] buffer;
    private RandomAccessFile randomAccessFile;
    /**
     * CRC of the chunk most recently read into the buffer. It is written in each map step and read
     * by the flatMap that follows, when that step builds its ChunkTransformer.
     */
    private long lastChunkCrc;

    QiniuResumeUploader(
            QiniuUploadApi api,
            UploadFile uploadFile,
            ZanUploadConfig config, String tag,
            String recordKey,
            Scheduler scheduler,
            Scheduler resultScheduler, int retryCount) {

        this.token = uploadFile.getHash();
        this.tag = tag;
        this.workScheduler = scheduler;
        this.resultScheduler = resultScheduler;
        this.api = api;
        this.config = config;
        this.uploadFile = uploadFile;
        this.file = uploadFile.getFile();
        // fileSize is the length on disk and drives the block arithmetic and the end test.
        // uploadSize comes from UploadFile and is only passed along in progress events.
        this.fileSize = file.length();
        this.recorder = FileRecorder.create(resolveRecordDir(config));
        this.recordKey = recordKey;
        this.buffer = new byte[config.directUploadLimit];
        // one context per 4 MB block
        this.contexts = new String[(int) ((fileSize + 4194304L - 1L) / 4194304L)];
        this.modifyTime = file.lastModified();
        this.uploadSize = uploadFile.getSize();
        // A non-positive retry count is raised to 1, so each request here can be resubscribed at
        // least once after an error.
        this.retryCount = retryCount <= 0 ? 1 : retryCount;
    }

    /**
     * Picks a base directory in this order: config.cacheDir if non-empty, else the app cache
     * directory plus a subfolder, else a folder on mounted external storage. It returns that
     * base's upload_record child. It returns null when no base applies, or when the child can
     * neither be created nor found as a directory.
     */
    private String resolveRecordDir(ZanUploadConfig config) {
        String absolutePath = null;
        if (!StringUtils.isEmpty(config.cacheDir)) {
            absolutePath = config.cacheDir;
        } else if (ContextGetter.getContext() != null) {
            absolutePath = ContextGetter.getContext().getCacheDir().getAbsolutePath() + File.separator + "zan_qiniu_upload";
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp/zan_qiniu_upload";
        }

        if (absolutePath != null) {
            File dir = new File(absolutePath);
            if (dir != null) {
                File recordDir = new File(dir, "upload_record");
                // mkdirs returns false when the directory already exists, hence the second check.
                if (recordDir.mkdirs() || (recordDir.exists()
                        && recordDir.isDirectory())) {
                    return recordDir.getPath();
                }
            }
        }

        return null;
    }

    /*
    * ---------------------------- Resume Upload -----------------------------------
    */

    /**
     * @main upload next block or chunk for request
     */
    Observable<QiNiuUploadResponse> upload() {
        /*
         * -- recorder check --
         */

        return Observable.just(file)
                .compose(new Observable.Transformer<File, File>() {
                    // Subscribing on workScheduler makes opening the file and loading the record
                    // run there rather than on the subscriber's thread.
                    @Override
                    public Observable<File> call(Observable<File> fileObservable) {
                        return fileObservable.subscribeOn(workScheduler);
                    }
                })
                .flatMap(new Func1<File, Observable<UploadFlag>>() {
                    @Override
                    public Observable<UploadFlag> call(File file) {
                        try {
                            // The file is opened at subscription, not in the constructor, so each
                            // subscription gets its own handle, which closeFile later releases.
                            randomAccessFile = new RandomAccessFile(QiniuResumeUploader.this.file, "r");
                        } catch (FileNotFoundException e) {
                            throw new UploadErrorException(-1008);
                        }
                        // A restored offset skips the data already sent. With no usable record the
                        // offset is 0 and the walk starts at the beginning of the file.
                        long uploadOffset = loadRecord();
                        UploadFlag uploadFlag = new UploadFlag(uploadOffset);
                        return uploadNextBlock(uploadFlag);
                    }
                })
                .filter(new Func1<UploadFlag, Boolean>() {
                    @Override
                    public Boolean call(UploadFlag uploadFlag) {
                        // Only the emission whose offset equals the file size passes, which marks
                        // the last chunk as acknowledged.
                        return uploadFlag.offset == fileSize;
                    }
                })
                .first().flatMap(new Func1<UploadFlag, Observable<QiNiuUploadResponse>>() {
                    // first takes that one completing flag, and errors if the chain ends without
                    // one, so makeFile runs at most once per subscription.
                    @Override
                    public Observable<QiNiuUploadResponse> call(UploadFlag uploadFlag) {
                        //if success, make file request
                        return makeFile();
                    }
                })
                .doOnTerminate(new Action0() {
                    // closeFile can run both on terminate and on unsubscribe. Closing an already
                    // closed RandomAccessFile has no effect, so the second call does nothing.
                    @Override
                    public void call() {
                        closeFile();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        closeFile();
                    }
                });
    }

    private void closeFile() {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * recursive method - upload next block or chunk
     *
     * @param current flag represent to block
     */
    private Observable<UploadFlag> uploadNextBlock(final UploadFlag current) {
        // Each call handles one chunk at the flag's offset and concatenates it with a recursive
        // call for the next offset. The recursive call's concatMap body only runs after the
        // previous chunk's Observable completes, so chunks go up strictly in file order.
        return Observable.just(current)
                .compose(new Observable.Transformer<UploadFlag, UploadFlag>() {
                    @Override
                    public Observable<UploadFlag> call(Observable<UploadFlag> fileObservable) {
                        return fileObservable.subscribeOn(workScheduler);
                    }
                })
                .concatMap(new Func1<UploadFlag, Observable<UploadFlag>>() {
                    @Override
                    public Observable<UploadFlag> call(final UploadFlag current) {
                        // At the end of the file the flag is emitted unchanged, which ends the
                        // recursion.
                        if (current.offset == fileSize) {
                            return Observable.just(current);
                        } else {
                            // Example with a 10485760-byte file and a 1048576-byte
                            // directUploadLimit at offset 8388608: blockSize is 2097152, chunkSize
                            // is 1048576 and blockIndex is 2.
                            final int blockSize = (int) nextBlockSize(current.offset);
                            final int chunkSize = (int) nextChunkSize(current.offset);
                            // taken before the flag is advanced below
                            final int blockIndex = (int) (current.offset / 4194304L);

                            // An offset exactly on a 4 MB boundary opens a new block through
                            // makeBlock, which also carries that block's first chunk. Any other
                            // offset continues the current block through uploadChunk, using the
                            // block's stored context.
                            if (current.offset % 4194304L == 0) {
                                return makeBlock(current.offset, blockSize, chunkSize)
                                        .flatMap(new Func1<BlockUploadResponse, Observable<UploadFlag>>() {
                                            @Override
                                            public Observable<UploadFlag> call(BlockUploadResponse blockUploadResponse) {
                                                //make block
                                                contexts[blockIndex] = blockUploadResponse.ctx;
                                                // current was already advanced when the concatWith
                                                // argument below was built, so the emitted flag
                                                // shows the offset just past this chunk.
                                                return Observable.just(current);
                                            }
                                        })
                                        .concatWith(uploadNextBlock(current.advance(chunkSize)));
                            } else {
                                //upload next chunk
                                current.context = contexts[blockIndex];

                                // The flag takes the block's latest context before the chunk is
                                // sent. The server's response then replaces that context in
                                // contexts.
                                return uploadChunk(current.offset, chunkSize, current.context)
                                        .flatMap(new Func1<BlockUploadResponse, Observable<UploadFlag>>() {
                                            @Override
                                            public Observable<UploadFlag> call(BlockUploadResponse blockUploadResponse) {
                                                //make block
                                                contexts[blockIndex] = blockUploadResponse.ctx;
                                                return Observable.just(current);
                                            }
                                        })
                                        .concatWith(uploadNextBlock(current.advance(chunkSize)));
                            }
                        }
                    }
                });
    }

    /**
     * have record state ?
     */
    boolean hasRecorder() {
        // True when a record directory could be set up, which is the only case in which loadRecord
        // can restore progress.
        return recorder != null;
    }

    /*
    * ---------------------------- Resume Next Upload -----------------------------------
    */

    /**
     * create a block and upload its first chunk
     */
    private Observable<BlockUploadResponse> makeBlock(final long position, final int blockSize, final int chunkSize) {
        // Seeks to the block start, reads chunkSize bytes into the shared buffer, records their
        // CRC and wraps them in a body that reports progress. It then posts them to
        // /mkblk/<blockSize> with the chunk length and an UpToken header. The response's ctx
        // becomes the block's context for its later chunks.
        return Observable.just(position)
                .compose(new Observable.Transformer<Long, Long>() {
                    @Override
                    public Observable<Long> call(Observable<Long> fileObservable) {
                        return fileObservable.subscribeOn(workScheduler);
                    }
                }).map(new Func1<Long, CountingRequestBody>() {
                    @Override
                    public CountingRequestBody call(final Long position) {
                        try {
                            randomAccessFile.seek(position);
                            randomAccessFile.read(buffer, 0, chunkSize);
                            lastChunkCrc = Crc32.compute(buffer, 0, chunkSize);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                                    buffer, 0, chunkSize);
                            return new CountingRequestBody(requestBody, new ProgressListener() {
                                @Override
                                public void onProgress(long bytesWritten, long totalBytes) {
                                    // Progress is measured against the whole file. At position
                                    // 4194304 with 65536 bytes written, the event reports 4259840
                                    // of fileSize.
                                    UploadBus.getInstance().post(
                                            new UploadProgressEvent(tag, position + bytesWritten, fileSize, uploadSize));
                                }
                            });
                        } catch (IOException e) {
                            throw new UploadErrorException(-1017);
                        }
                    }
                }).flatMap(new Func1<CountingRequestBody, Observable<BlockUploadResponse>>() {
                    @Override
                    public Observable<BlockUploadResponse> call(CountingRequestBody countingRequestBody) {
                        Uri.Builder uriBuilder = Uri.parse("https://up.qbox.me/").buildUpon();
                        // Example: a final block of 2097152 bytes gives the path /mkblk/2097152.
                        uriBuilder.path(String.format(Locale.ENGLISH, "/mkblk/%d", blockSize));
                        String uri = uriBuilder.build().toString();

                        return api.makeBlock(uri, "up.qbox.me",
                                "application/octet-stream", chunkSize,
                                "UpToken " + token, countingRequestBody)
                                .compose(new ChunkTransformer(lastChunkCrc))
                                .retry((long) retryCount);
                    }
                });
    }

    /**
     * upload next chunk to file
     */
    private Observable<BlockUploadResponse> uploadChunk(final long offset, final int chunkSize, final String context) {
        // Follows the same read, CRC and progress steps as makeBlock. It posts to
        // /bput/<context>/<offset within the block>, which ties the chunk to its block's context
        // and to its position in that block.
        return Observable.just(offset)
                .compose(new Observable.Transformer<Long, Long>() {
                    @Override
                    public Observable<Long> call(Observable<Long> fileObservable) {
                        return fileObservable.subscribeOn(workScheduler);
                    }
                })
                .map(new Func1<Long, CountingRequestBody>() {
                    @Override
                    public CountingRequestBody call(final Long position) {
                        try {
                            randomAccessFile.seek(offset);
                            randomAccessFile.read(buffer, 0, chunkSize);
                            lastChunkCrc = Crc32.compute(buffer, 0, chunkSize);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                                    buffer, 0, chunkSize);
                            return new CountingRequestBody(requestBody, new ProgressListener() {
                                @Override
                                public void onProgress(long bytesWritten, long totalBytes) {
                                    UploadBus.getInstance().post(
                                            new UploadProgressEvent(tag, offset + bytesWritten, fileSize, uploadSize));
                                }
                            });
                        } catch (IOException e) {
                            throw new UploadErrorException(-1017);
                        }
                    }
                })
                .flatMap(new Func1<CountingRequestBody, Observable<BlockUploadResponse>>() {
                    @Override
                    public Observable<BlockUploadResponse> call(CountingRequestBody countingRequestBody) {
                        Uri.Builder uriBuilder = Uri.parse("https://up.qbox.me/").buildUpon();
                        // Example: offset 5242880 lies 1048576 bytes into its block, which gives
                        // /bput/<context>/1048576.
                        int current = (int) (offset % 4194304L);

                        uriBuilder.path(String.format(Locale.ENGLISH, "/bput/%s/%d", context, current));
                        String uri = uriBuilder.build().toString();

                        return api.uploadChunk(uri, "up.qbox.me",
                                "application/octet-stream", chunkSize,
                                "UpToken " + token, countingRequestBody)
                                .compose(new Observable.Transformer<Response<BlockUploadResponse>, Response<BlockUploadResponse>>() {
                                    @Override
                                    public Observable<Response<BlockUploadResponse>> call(Observable<Response<BlockUploadResponse>> fileObservable) {
                                        return fileObservable.subscribeOn(workScheduler);
                                    }
                                })
                                .compose(new ChunkTransformer(lastChunkCrc))
                                .retry((long) retryCount);
                    }
                });
    }

    /**
     * @return merging block chunks together to one file
     */
    private Observable<QiNiuUploadResponse> makeFile() {
        // Builds /mkfile/<fileSize>/mimeType/<value>/fname/<value> with URL-safe Base64 values.
        // The body is the block contexts joined by commas, and its byte length is sent as the
        // content length.
        String fileParams = String.format(Locale.ENGLISH, "/mimeType/%s/fname/%s",
                UrlSafeBase64.encode("application/octet-stream"), UrlSafeBase64.encode(file.getName()));
        Uri.Builder uriBuilder = Uri.parse("https://up.qbox.me/").buildUpon();
        uriBuilder.path(String.format(Locale.ENGLISH, "/mkfile/%d%s%s%s", fileSize,
                fileParams, "", ""));
        String uri = uriBuilder.build().toString();
        byte[] bytes = StringUtils.join(contexts, ",").getBytes();
        final RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                bytes);

        return api.makeFile(uri, "up.qbox.me",
                "application/octet-stream", bytes.length,
                "UpToken " + token, requestBody)
                .compose(new ParamTransformer(workScheduler, resultScheduler))
                .compose(new Observable.Transformer<QiNiuUploadResponse, QiNiuUploadResponse>() {
                    @Override
                    public Observable<QiNiuUploadResponse> call(Observable<QiNiuUploadResponse> fileObservable) {
                        return fileObservable.subscribeOn(workScheduler);
                    }
                })
                .doOnCompleted(new Action0() {
                    // The saved record is discarded only when the file call completes. A failed
                    // finish leaves the record in place.
                    @Override
                    public void call() {
                        removeRecord();
                    }
                })
                .retry((long) retryCount);
    }

    /**
     * ---------------------------- Resume Upload Helper -----------------------------------
     */
    static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Gives the size of the block starting at offset: 4 MB, or the rest of the file when less
     * remains.
     */
    private long nextBlockSize(long offset) {
        long size = fileSize - offset;
        return size >= 4194304L ? 4194304L : size;
    }

    /**
     * Gives directUploadLimit or the rest of the file, whichever is smaller. This equals the
     * buffer length at most, so a chunk always fits in the buffer.
     */
    private long nextChunkSize(long offset) {
        long size = fileSize - offset;
        return size >= config.directUploadLimit ? config.directUploadLimit : size;
    }

    private void removeRecord() {
        if (recorder == null || isBlank(recordKey)) {
            return;
        }
        recorder.discard(recordKey);
    }

    /**
     * Reads the record for recordKey as JSON with the keys mUploadOffset, modify_time, size and
     * contexts. It returns the offset only if the offset is nonzero, the time and size match the
     * current file, and contexts is present and non-empty. In every other case, parse errors
     * included, it returns 0.
     */
    private long loadRecord() {
        if (recorder == null || isBlank(recordKey)) {
            return 0;
        }

        byte[] data = recorder.load(recordKey);
        if (data == null) {
            return 0;
        }
        String s = new String(data);
        JSONObject info;
        try {
            info = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }

        long offset = info.optLong("mUploadOffset", 0);
        long modifyTime = info.optLong("modify_time", 0);
        long size = info.optLong("size", 0);
        JSONArray c = info.optJSONArray("contexts");

        if (offset == 0 || modifyTime != this.modifyTime ||
                size != fileSize || c == null || c.length() == 0) {
            return 0;
        }

        // Restored contexts fill the array from slot 0 in order, matching the blocks already sent.
        for (int i = 0; i < c.length(); i++) {
            contexts[i] = c.optString(i);
        }

        return offset;
    }

    /**
     * Mutable cursor for the upload walk. advance moves the same instance forward and returns it,
     * so the steps of one upload share one flag object.
     */
    static class UploadFlag {

        long offset;
        String context;

        public UploadFlag(long offset) {
            this.offset = offset;
            this.context = null;
        }

        public UploadFlag advance(int offset) {
            this.offset += offset;
            return this;
        }
    }
}
