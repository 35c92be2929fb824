/*
 * One shared instance sends each notification on a new thread, so the caller never blocks on the
 * network. send builds the form, talks HTTP and turns the outcome into a PayResponseEvent. The
 * thread hands that event to a main-thread Handler, so EventBus posts it from the main thread.
 * Concurrent posts may answer in any order.
 */
package com.minerex.wangpostoyouzanlibrary.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.minerex.wangpostoyouzanlibrary.common.LogUtil;
import com.minerex.wangpostoyouzanlibrary.common.PayResponseEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells the back end a sale's outcome: posts the parameters as a form to the URL on a thread of its
 * own, then posts a PayResponseEvent on the main thread: responded, with the retCode it notified and
 * the answer, when the back end took it (HTTP 2xx); not responded otherwise.
 */
public class NotifyClient {
    private static final NotifyClient instance = new NotifyClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static NotifyClient getInstance(Context context) {
        return instance;
    }

    public void post(final String url, final HashMap<String, Object> params) {
        new Thread("minerex-notify") {
            @Override
            public void run() {
                final PayResponseEvent event = send(url, params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(event);
                    }
                });
            }
        }.start();
    }

    private PayResponseEvent send(String url, HashMap<String, Object> params) {
        try {
            StringBuilder form = new StringBuilder();
            // HashMap order decides the order of the form's pairs; String.valueOf writes a null
            // value as "null".
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Connect and each read give up after 15 s; the SocketTimeoutException is an
            // IOException and ends as not responded.
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int status = c.getResponseCode();
            // Integer division keeps only the class: 200 and 204 pass, while 302 or 500 give not
            // responded without reading the body.
            if (status / 100 != 2) {
                return new PayResponseEvent(false, null, null);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    body.write(b, 0, n);
                }
            }
            // retCode must be a String or absent; the body is decoded as UTF-8.
            return new PayResponseEvent(true, (String) params.get("retCode"), body.toString("UTF-8"));
        } catch (IOException e) {
            LogUtil.info("notify", "no answer: " + e);
            return new PayResponseEvent(false, null, null);
        }
    }
}
