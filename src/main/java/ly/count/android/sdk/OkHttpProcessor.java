/*
 * Drains the store's queued requests one at a time, always taking the head entry, and posts each
 * one to serverUrl as a gzip-compressed body. A verify-style query string gets a request_time
 * appended before sending. A stored JSON report gets request_time and an MD5 verify_code added and
 * is wrapped as param_method=add&data=…, while text that fails this step is sent as stored. run
 * returns as soon as the queue is empty, no device id exists yet, or a send fails, so a run never
 * skips past a failing request.
 */
package ly.count.android.sdk;

import android.os.Build;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import javax.net.ssl.SSLContext;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class OkHttpProcessor implements Runnable {
    private final String serverUrl;
    private final CountlyStore store;
    private final DeviceId deviceId;
    private final SSLContext sslContext;

    OkHttpProcessor(String serverURL, CountlyStore store, DeviceId deviceId, SSLContext sslContext) {
        this.serverUrl = serverURL;
        this.store = store;
        this.deviceId = deviceId;
        this.sslContext = sslContext;

        // On API levels below 8, this turns off HTTP keep-alive for the whole process.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    @Override
    public void run() {
        while (true) {
            // The store is re-read on every pass, so requests queued during the run are sent in
            // the same run.
            String[] storedEvents = store.connections();
            if (storedEvents == null || storedEvents.length == 0) {
                return;
            }
            // Requests stay stored until a device id exists, and this check runs before any
            // network call.
            if (deviceId.getId() == null) {
                if (Countly.sharedInstance().isLoggingEnabled()) Log.i("Countly", "No Device ID available yet, skipping request " + storedEvents[0]);
                return;
            }

            String eventsRequestData = storedEvents[0];
            String requestData;
            long current = Countly.currentTimestampMs();
            // Strings from EventReportFactory.buildVerifyUrl start with this prefix; anything else
            // is treated as JSON.
            if (eventsRequestData.startsWith("param_method=verify")) { // http request data
                requestData = eventsRequestData + "&request_time=" + current;
            } else {
                try {
                    // JSON event add verify_code
                    JsonParser parser = new JsonParser();
                    JsonObject jo = parser.parse(eventsRequestData).getAsJsonObject();
                    if (jo.has("events")) {
                        jo.get("events").getAsJsonArray().size();
                    }
                    // addProperty replaces any stored request_time, so either branch ends with the
                    // current timestamp.
                    if (jo.has("request_time")) {
                        jo.addProperty("request_time", current);
                    } else {
                        jo.addProperty("request_time", current);
                    }
                    // Hashes the device id, this send's timestamp and client_id joined by "$$"; a
                    // missing client_id throws here, and the catch then sends the raw stored text.
                    jo.addProperty("verify_code",
                            MD5Util.md5(deviceId.getId() + "$$" +
                                    current + "$$" + jo.get("client_id").getAsString()));
                    requestData = "param_method=add&data=" + jo.toString();
                } catch (Exception e) {
                    requestData = eventsRequestData;
                }
            }

            Response response = null;
            try {
                // The body is compressed by hand and marked with Content-Encoding gzip, so a
                // GzipRequestInterceptor in the client would pass it through unchanged.
                Buffer zippedData = gzipCompress(requestData);
                Request.Builder requestBuilder = new Request.Builder()
                        .url(serverUrl);

                RequestBody body = RequestBody.create(
                        MediaType.parse("text/html"),
                        zippedData.readByteString()
                );
                requestBuilder.addHeader("Content-Encoding", "gzip");
                requestBuilder.post(body);
                Request request = requestBuilder.build();
                response = execute(request);
                final int responseCode = response.code();
                // A request is removed from the store only after a 2xx response, so other statuses
                // leave it at the head and stop the run; it is retried in a later run.
                if (responseCode >= 200 && responseCode < 300) {
                    if (Countly.sharedInstance().isLoggingEnabled()) Log.d("Countly", "ok ->" + eventsRequestData);
                    // The entry is removed using the original stored string, not the rewritten
                    // requestData.
                    store.removeConnection(storedEvents[0]);
                } else {
                    return;
                }
            } catch (IOException e) {
                // Any IOException, an unknown host or a refused connection among them, stops the
                // run, and the head request stays stored for a later run.
                return;
            } finally {
                if (response != null) {
                    // Closes the response on every path, including the returns inside the try, so
                    // its connection is released.
                    response.close();
                }
            }
        }
    }

    private Buffer gzipCompress(String eventsRequestData) throws IOException {
        Buffer gzipData = new Buffer();
        BufferedSink gzipSink = Okio.buffer(new GzipSink(gzipData));
        gzipSink.writeUtf8(eventsRequestData);
        gzipSink.close();
        return gzipData;
    }

    private Response execute(Request request) throws IOException {
        // A non-null SSLContext gets a client built from it through Client; otherwise Client's
        // default client is used.
        return (sslContext != null ? Client.getInstance().createHttpClient(sslContext) : Client.getInstance().getHttpClient()).newCall(request).execute();
    }
}
