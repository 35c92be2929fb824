package com.youzan.canyin.core.remote.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private File file;
    private UploadCallbacks callbacks;

    public interface UploadCallbacks{
        void onProgress(int percentage);
    }

    public ProgressRequestBody(final File file, UploadCallbacks callbacks){
        this.file = file;
        this.callbacks = callbacks;
    }
    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    private class ProgressUpdater implements Runnable{

        private long bytesDone;
        private long totalBytes;

        public ProgressUpdater(long bytesDone, long totalBytes){
            this.bytesDone = bytesDone;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // Integer percentage; for example, 2048 of 8192 bytes gives 25.
            callbacks.onProgress((int) (bytesDone * 100 / totalBytes));
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long fileLength = file.length();
        final byte[] buffer = new byte[2048];
        try(final FileInputStream stream = new FileInputStream(file)){
            long bytesDone = 0;
            final Handler handler= new Handler(Looper.getMainLooper());
            while (true){
                int readLength = stream.read(buffer);
                if (readLength==-1)
                    break;
                // Progress is posted before bytesDone advances, so each update reports only bytes
                // already written and the first is 0. For a non-empty file of fixed length, the
                // last update stays below 100.
                final long finalUploaded = bytesDone;
                handler.post(new ProgressUpdater(finalUploaded, fileLength));

                bytesDone+=readLength;
                sink.write(buffer,0,readLength);

            }
        }
    }

}
