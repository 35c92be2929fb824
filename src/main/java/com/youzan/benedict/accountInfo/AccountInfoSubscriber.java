/*
 * Forwards account-info stream results to an OnRequestItemCallback. Items go to onSuccess, and
 * errors are converted by ErrorUtil and sent to onError. The callback field must be assigned
 * before any event arrives, because both paths dereference it.
 */
package com.youzan.benedict.accountInfo;

import com.youzan.benedict.accountInfo.entity.AccountInfoItem;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

final class AccountInfoSubscriber extends BaseSubscriber {

    /**
     * Package-visible and set by the creator after construction; the constructor leaves it null.
     */
    OnRequestItemCallback callback;

    protected AccountInfoSubscriber() {
        // Passes null to BaseSubscriber instead of a Context.
        super(null);
    }

    @Override
    public void onNext(Object obj) {
        // Expects an AccountInfoItem, as produced by AccountInfoFunc; any other type throws
        // ClassCastException.
        AccountInfoItem item = (AccountInfoItem) obj;
        onItem(item);
    }

    @Override
    public void handleError(ErrorResponseException e) {
        callback.onError(ErrorUtil.convert(e));
    }

    public void onItem(AccountInfoItem item) {
        callback.onSuccess(item);
    }

}
