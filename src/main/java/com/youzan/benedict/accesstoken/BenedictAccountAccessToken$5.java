/*
 * Subscriber that forwards a boolean request result to an OnRequestItemCallback: values go to
 * onSuccess, and errors go to onError after ErrorUtil converts them.
 */
package com.youzan.benedict.accesstoken;

import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

final class BenedictAccountAccessToken$5
        extends BaseSubscriber {

    /**
     * Package-visible so the creating code can assign it; both the value path and the error path
     * call it.
     */
    OnRequestItemCallback callback;

    @Override
    public void onNext(Object o) {
        // The emitted value is cast to BooleanItem, so any other type throws ClassCastException.
        handleBooleanItem((BooleanItem) o);
    }

    @Override
    public void handleError(ErrorResponseException exception) {
        callback.onError(ErrorUtil.convert(exception));
    }

    public void handleBooleanItem(BooleanItem item) {
        callback.onSuccess(item);
    }

    protected BenedictAccountAccessToken$5() {
        super(null);
    }
}
