/*
 * Wraps a shared OkHttpClient for the patch server. get and post build a request and hand it to
 * call, which reads the answer type from the callback's declared interface, parses the body with
 * Gson and checks it; download streams a body to a file. Every outcome is posted to the main
 * looper, and fail picks the download callback when one is given, else the answer callback.
 */
package com.youzan.hotpatch.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.youzan.hotpatch.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the patch server. Answers are read as the {@link CommonResponse} type that the callback
 * declares; the callback gets its payload (null when the server has none), or a failure for a network
 * error, an HTTP error or an error_response. Callbacks run on the main thread.
 */
public class RequestApi {
    /**
     * Static, so all RequestApi instances share one client.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * T is the whole Gson type of the answer, such as CommonResponse<PatchInfo>, not only the
     * payload; onSuccess receives just the payload.
     */
    public interface Callback<T> {
        <M> void onSuccess(M m);

        void onFailure(Throwable e);
    }

    public interface DownCallback {
        void onSuccess();

        void onFailure(Throwable e);
    }

    public <T> void get(String url, Callback<T> callback) {
        call(new Request.Builder().url(url).build(), callback);
    }

    public <T> void post(String url, Map<String, String> form, Callback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // Null values are left out of the form rather than sent empty.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        call(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /** Saves the file at url to path. */
    public void download(String url, final String path, final DownCallback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e, callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException, so it takes the same failure path
                    // as a write error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + call.request().url());
                    }
                    // A false result from FileUtils.writeFileFromStream counts as a failed
                    // download.
                    if (!FileUtils.writeFileFromStream(new File(path), response.body().byteStream(), false)) {
                        throw new IOException("can not write " + path);
                    }
                    mainHandler.post(callback::onSuccess);
                } catch (IOException e) {
                    fail(e, callback, null);
                } finally {
                    // Closing in finally releases the response on success and on every failure
                    // path.
                    response.close();
                }
            }
        });
    }

    private <T> void call(Request request, final Callback<T> callback) {
        // Resolved on the caller's thread before the request is enqueued.
        final Type type = answerType(callback);
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e, null, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + call.request().url());
                    }
                    CommonResponse<?> answer = GSON.fromJson(response.body().string(), type);
                    // A null parse (empty body) or an error_response fails the request, with the
                    // code and message in the text.
                    if (answer == null || answer.getErrorResponse() != null) {
                        throw new IOException("refused: " + (answer == null ? "empty answer" : answer.getErrorResponse()));
                    }
                    final Object payload = answer.getResponse();
                    // The payload is held in a final local so the lambda posted to the main thread
                    // can use it; it may be null.
                    mainHandler.post(() -> callback.onSuccess(payload));
                } catch (IOException | JsonParseException e) {
                    fail(e, null, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * download passes only downCallback and call passes only callback, so exactly one is set.
     */
    private void fail(final Throwable e, final DownCallback downCallback, final Callback<?> callback) {
        mainHandler.post(() -> {
            if (downCallback != null) {
                downCallback.onFailure(e);
            } else {
                callback.onFailure(e);
            }
        });
    }

    /** The answer type that the callback declares, e.g. CommonResponse&lt;PatchInfo&gt;. */
    private static Type answerType(Callback<?> callback) {
        // Only the interfaces the callback's own class declares are checked: an anonymous new
        // Callback<CommonResponse<X>>() yields CommonResponse<X>, while a class that gets Callback
        // through a superclass finds none.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Callback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // Fallback to the raw CommonResponse, for which Gson leaves the payload as untyped JSON
        // values such as maps, lists and strings.
        return CommonResponse.class;
    }
}
