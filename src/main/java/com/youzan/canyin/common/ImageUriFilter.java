/*
 * Rewrites image URIs before loading: for one CDN host it removes every "!160x160.jpg" segment
 * from the URI, and any other host passes through unchanged.
 */
package com.youzan.canyin.common;

import android.net.Uri;

import com.youzan.yzimg.impls.RequestSupplier;

public class ImageUriFilter extends RequestSupplier {
    @Override
    public Uri filterUri(Uri uri) throws Exception {
        if("static.cdn.example".equals(uri.getHost())){
            return Uri.parse(uri.toString().replace("!160x160.jpg", ""));
        }
        return uri;
    }
}
