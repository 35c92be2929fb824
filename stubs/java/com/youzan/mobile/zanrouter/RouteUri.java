// Stand-in for the maker's unserved com.youzan.mobile.zanrouter library: the route URI of
// zanrouter.Navigator, built as a ZanRouterUri.
package com.youzan.mobile.zanrouter;

public class RouteUri {
    final ZanRouterUri uri;

    private RouteUri(String scheme) {
        uri = ZanRouterUri.scheme(scheme);
    }

    public static RouteUri scheme(String scheme) {
        return new RouteUri(scheme);
    }

    public RouteUri host(String host) {
        uri.host(host);
        return this;
    }

    public RouteUri path(String path) {
        uri.path(path);
        return this;
    }
}
