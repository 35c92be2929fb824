/*
 * Parses a base url into an Android Uri.Builder, then chains path segments and query parameters
 * and renders the result with build(). Uri.Builder encodes the segments and parameters, and the
 * base must contain "://".
 */
package com.youzan.canyin.common.url;

import android.net.Uri;

import com.youzan.canyin.common.AccountsManager;

public class UrlBuilder {

    private final String separator = "://";
    private Uri.Builder builder;
    //base url
    private UrlBuilder(String url) {
        builder = new Uri.Builder();
        String[] array = url.split(separator);
        //scheme
        builder.scheme(array[0]);
        //authority
        parseAuthority(builder, array[1]);
    }

    public static UrlBuilder of(String url){
        return new UrlBuilder(url);
    }

    public UrlBuilder appendPath(String path) {
        builder.appendPath(path);
        return this;
    }

    /**
     * Adds only access_token, unlike Urls.withAccessToken, which also adds access_token_type.
     */
    public UrlBuilder withAccessToken() {
        builder.appendQueryParameter("access_token", AccountsManager.getAccountToken());
        return this;
    }

    public UrlBuilder appendParam(String key, Object value) {
        // value.toString() is called directly, so a null value throws NullPointerException.
        builder.appendQueryParameter(key, value.toString());
        return this;
    }

    public String build() {
        return builder.build().toString();
    }

    private void parseAuthority(final Uri.Builder builder, String url) {
        // The first slash-separated piece becomes the authority and each later piece a path
        // segment: "a.com/v2/x" gives a.com, then v2, then x.
        String[] array = url.split("/");
        builder.authority(array[0]);
        for (int i = 1; i < array.length; i++) {
            builder.appendPath(array[i]);
        }
    }
}
