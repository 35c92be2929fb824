/*
 * Callback that signUp invokes, instead of sending a request, when the password fails the format
 * check.
 */
package com.youzan.benedict.signup;

public interface OnPsdFormatCheckCallback {
    void onPsdFormatInvalid();
}
