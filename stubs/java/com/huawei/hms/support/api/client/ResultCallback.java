// Plain stand-in for Huawei HMS (not served): hears the result of a request.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
