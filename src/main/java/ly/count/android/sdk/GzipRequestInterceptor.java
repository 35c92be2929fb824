/*
 * Implements an OkHttp interceptor that replaces a request's body with a gzip-compressed, fully
 * buffered copy. The body is wrapped in a gzip stream first and the compressed bytes are buffered
 * second, so the forwarded request carries a known length.
 */
package ly.count.android.sdk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/** Gzips request bodies that have no Content-Encoding header yet. */
class GzipRequestInterceptor implements Interceptor {
	
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Request originalRequest = chain.request();
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null)
        {
            return chain.proceed(originalRequest);
        }

        // Gzip is applied before buffering, so the buffer holds compressed bytes and contentLength
        // reports the compressed size.
        Request compressedRequest = originalRequest.newBuilder()
                .method(originalRequest.method(), bufferRequestBody(gzipRequestBody(originalRequest.body())))
                .build();
        return chain.proceed(compressedRequest);
    }

    private RequestBody bufferRequestBody(final RequestBody body) throws IOException {
		final Buffer buffer = new Buffer();
		// The whole compressed body is written into memory here, once, before the request
		// proceeds.
		body.writeTo(buffer);

        
        return new RequestBody() {
    		
    		  @Override
    		  public MediaType contentType() {
    		    return body.contentType();
    		  }

    		  @Override 
    		  public long contentLength() {
    		    return buffer.size();
    		  }

    		  @Override 
    		  public void writeTo(BufferedSink sink) throws IOException {
    		    // snapshot copies the bytes without consuming the buffer, so the same body can be
    		    // written again if OkHttp resends it.
    		    sink.write(buffer.snapshot());
    		  }
    		};
	}
    
    private RequestBody gzipRequestBody(final RequestBody body) {
        return new RequestBody(){
            @Override
            public MediaType contentType()
            {
                return body.contentType();
            }

            @Override
            public long contentLength()
            {
                // -1 marks the length as unknown, because the compressed size is known only after
                // writing; bufferRequestBody supplies the real length.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException
            {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer; the compressed stream is
                // incomplete until this runs.
                gzipSink.close();
            }
        };
    }
}
