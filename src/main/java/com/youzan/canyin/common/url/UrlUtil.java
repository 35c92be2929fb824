/*
 * String-level helpers that add query parameters to a url, plus a token refresher. All of them
 * work by plain text search and concatenation, with no encoding. appendQueryParam is the core that
 * the append methods build on.
 */
package com.youzan.canyin.common.url;

import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.core.utils.StringUtil;

/**
 * URL相关工具类
 */
public class UrlUtil {

    /**
     * 追加access_token和access_token_type
     */
    public static String appendOAuthParams(String oriUrl) {
        // Order matters here. appendQueryParam skips a key whose text already appears after '?',
        // and "access_token" appears inside "access_token_type", so adding the type first would
        // suppress the token.
        return appendAccessTokenType(appendAccessToken(oriUrl));
    }

    /**
     * 此方法用来批量拼前端显示的连接,带上店铺信息
     * <p/>
     * 给url加上kdt_id字段， 如果url字段中已经带有kdt_id, 返回原url
     *
     * @param oriUrl 原url
     * @return 处理后的url
     */
    public static String appendKdtId(String oriUrl) {
        String url = appendQueryParam(oriUrl, "kdt_id", ShopUtils.getKdtId() + "");
        return url;
    }

    public static String appendAccessToken(String oriUrl) {
        String url = appendQueryParam(oriUrl, "access_token", AccountsManager.getAccountToken());
        return url;
    }

    public static String appendAccessTokenType(String oriUrl) {
        String url = appendQueryParam(oriUrl, "access_token_type", "oauth");
        return url;
    }

    /**
     * An empty url gives "", and an empty key or value returns the url unchanged. Without a '?',
     * the pair starts the query, so "a.com" with x=1 gives "a.com?x=1". With a '?', the pair is
     * joined with '&' unless the key text already occurs after the '?', so "a.com?x=1" with key x
     * stays as it is.
     */
    public static String appendQueryParam(String oriUrl, String key, String value) {
        String url = "";
        if (StringUtil.isEmpty(oriUrl)) {
            return url;
        }
        if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
            return oriUrl;
        }
        url = oriUrl;
        int qst = url.indexOf("?");
        if (-1 == qst) {
            url += "?" + key + "=" + value;
        } else {
            if (-1 == url.indexOf(key, qst)) {
                url += "&" + key + "=" + value;
            }
        }
        return url;
    }

    /**
     * Takes the text after the first "access_token=" up to the next '&'. If it differs from the
     * current account token, every occurrence of it in the url is replaced, so
     * "h?access_token=abc&y=1" with token xyz becomes "h?access_token=xyz&y=1". With nothing after
     * "access_token=", the split yields one piece and the url is returned unchanged.
     */
    public static String refreshAccessToken(String oriUrl) {
        String url = "";
        if (StringUtil.isEmpty(oriUrl)) {
            return url;
        }
        if (!oriUrl.contains("access_token=")) {
            return oriUrl;
        }
        String[] array = oriUrl.split("access_token=");
        if (array.length <= 1) {
            return oriUrl;
        }
        String token = array[1];
        if (token.contains("&")) {
            token = token.split("&")[0];
        }
        url = oriUrl;
        if (!token.equals(AccountsManager.getAccountToken())) {
            url = url.replace(token, AccountsManager.getAccountToken());
        }
        return url;
    }

    public interface UrlCallback {
        void onResult(String result);
    }
}
