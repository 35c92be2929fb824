/*
 * A single hook run at logout. BenedictAccountLogout uses it to clear stored login info.
 */
package com.youzan.benedict.logout;

public interface OnLogoutCallback {
    void onLogout();
}
