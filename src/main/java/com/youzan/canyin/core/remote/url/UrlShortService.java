/*
 * Interface in the short-URL package that declares no methods.
 */
package com.youzan.canyin.core.remote.url;

public interface UrlShortService {
}
