/*
 * Reports a token refresh outcome: success when current or renewed, else the converted error.
 */
package com.youzan.benedict.accesstoken;

import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnBaseRequestCallback;

public interface OnAccessTokenRefreshCallback extends OnBaseRequestCallback {
    void onRefreshSuccess();

    void onRefreshError(ErrorResponseException exception);
}
