/*
 * Receives the first local password-check failure from changePassword. It is called at most once
 * per call, and not at all when the checks pass.
 */
package com.youzan.benedict.changepassword;

public interface OnChangePsdFormatCheckCallback {

    void onFormatInvalid(PasswordInvalid type);

}
