/*
 * Start and completion hooks shared by both request callback types.
 */
package com.youzan.benedict.medium.http;

public interface OnBaseRequestCallback {
    void onStart();
    void onComplete();
}
