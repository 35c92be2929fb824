// Plain stand-in for Huawei HMS (not served): a request's result, handed to its callback on the
// main looper; what the request sets off afterwards (a broadcast) follows it.
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {

    private final R result;
    private final Runnable then;

    public PendingResult(R result, Runnable then) {
        this.result = result;
        this.then = then;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
                if (then != null) {
                    then.run();
                }
            }
        });
    }
}
