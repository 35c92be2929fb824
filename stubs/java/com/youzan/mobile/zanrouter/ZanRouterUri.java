// Stand-in for the maker's unserved com.youzan.mobile.zanrouter library: builds a route URI such as
// canyin://host/path?key=value, in the steps of android.net.Uri.Builder.
package com.youzan.mobile.zanrouter;

import android.net.Uri;

public class ZanRouterUri {
    private final Uri.Builder builder = new Uri.Builder();

    private ZanRouterUri(String scheme) {
        builder.scheme(scheme);
    }

    public static ZanRouterUri scheme(String scheme) {
        return new ZanRouterUri(scheme);
    }

    /** The host of the route, e.g. "team" in canyin://team/create. */
    public ZanRouterUri host(String host) {
        builder.authority(host);
        return this;
    }

    public ZanRouterUri path(String path) {
        builder.path(path);
        return this;
    }

    public ZanRouterUri appendQueryParameter(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    public Uri build() {
        return builder.build();
    }
}
