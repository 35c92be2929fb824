package com.youzan.hotpatch.http;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;

/**
 * Signed URLs of the patch server: {host}/{api}/{method}?...&app_id=..&timestamp=..&sign=.., where sign is
 * the HMAC-SHA256 (hex) of the parameters sorted by name and joined as "k=v&k=v", keyed by the app
 * secret. A GET carries its parameters in the URL; a POST sends its form as the body, signed with the
 * URL's app_id and timestamp.
 */
public class SignUrlCreator {

    public String createGetUrl(String api, String method, HashMap<String, String> params) {
        return url(api, method, signed(params));
    }

    public String createPostUrl(String api, String method, HashMap<String, String> form) {
        Map<String, String> query = signed(form);
        // Form fields travel in the body, so only app_id, timestamp and sign stay in the URL; the
        // signature still covers the form.
        query.keySet().removeAll(form.keySet());
        return url(api, method, query);
    }

    private static Map<String, String> signed(Map<String, String> params) {
        // TreeMap sorts the keys, which gives the order the signature text follows.
        TreeMap<String, String> all = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                all.put(entry.getKey(), entry.getValue());
            }
        }
        // Put after the caller's entries, so a caller's app_id or timestamp is overwritten.
        all.put("app_id", ApiUtil.appId);
        all.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // {b=2, a=1} gives "a=1&app_id=..&b=2&timestamp=.."; values are joined raw, without
            // URL-encoding.
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        // sign is added after the text is built, so it is not part of what it signs.
        all.put("sign", hmac(text.toString()));
        return all;
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(ApiUtil.appSecret.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(Charset.forName("UTF-8")))) {
                // %02x gives two lowercase hex digits per byte, even for negative bytes, which
                // makes 64 digits for SHA-256.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String url(String api, String method, Map<String, String> query) {
        HttpUrl.Builder url = HttpUrl.parse(ApiUtil.host()).newBuilder().addPathSegment(api).addPathSegment(method);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return url.build().toString();
    }
}
