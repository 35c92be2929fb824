/*
 * Static helpers for account state: login status, the access token and clearing go through
 * BenedictAccountPref, while the last-used username sits in the shared Prefs under "last_account".
 */
package com.youzan.canyin.common;

import android.content.Context;

import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.Prefs;

public class AccountsManager {

    public static boolean isLoggedIn(Context context) {
        return BenedictAccountPref.isLogined(context);
    }

    /**
     * Uses the application instance, so callers need no Context.
     */
    public static String getAccountToken() {
        return BenedictAccountPref.getAccessToken(BaseApplication.instance());
    }


    public static void clearAccount(Context context) {
        BenedictAccountPref.clearLoginInfo(context);
    }


    public static void setLastAccount(String username) {
        Prefs.getInstance().put("last_account", username);
    }


    public static String getLastAccount() {
        return Prefs.getInstance().getString("last_account");
    }

}
