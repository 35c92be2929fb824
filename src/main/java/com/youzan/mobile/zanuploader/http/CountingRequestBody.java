/*
 * Wraps an OkHttp request body so upload progress can be reported. Length and type come straight
 * from the wrapped body. writeTo pushes the wrapped body's bytes through a buffered CountingSink,
 * which forwards each write to the real sink and then tells the listener how many bytes have gone
 * out of how many.
 */
package com.youzan.mobile.zanuploader.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CountingRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final ProgressListener progressListener;

    public CountingRequestBody(RequestBody delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }

    @Override public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override public MediaType contentType() {
        return delegate.contentType();
    }

    @Override public void writeTo(BufferedSink bufferedSink) throws IOException {
        // Each call (a retried request writes its body again) counts through a sink of its own.
        BufferedSink countingSink = Okio.buffer(new CountingSink(bufferedSink));
        delegate.writeTo(countingSink);
        // Flush drains the buffer into CountingSink; without it the final bytes would be neither
        // sent nor counted.
        countingSink.flush();
    }

    /**
     * Reports the running count of written bytes to the progress listener.
     */
    private final class CountingSink extends ForwardingSink {
        long bytesWritten = 0L;
        long totalLength = 0L;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Zero doubles as "not yet read", so the total is fetched on the first write; e.g.
            // writes of 6000 then 4000 bytes of a 10000-byte body report (6000, 10000) then
            // (10000, 10000).
            if (0 == totalLength) {
                totalLength = contentLength();
            }
            bytesWritten += byteCount;
            if (progressListener != null) {
                progressListener.onProgress(bytesWritten, totalLength);
            }
        }
    }
}
