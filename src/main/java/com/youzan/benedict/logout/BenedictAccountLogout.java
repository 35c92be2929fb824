/*
 * Logs out by passing the caller's callback to BenedictAccountPushToken.deletePushTokenAndLogout,
 * along with a hook that clears the stored login info. The push token code decides when that hook
 * runs.
 */
package com.youzan.benedict.logout;

import android.content.Context;

import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.benedict.push.BenedictAccountPushToken;
import com.youzan.benedict.util.BenedictAccountPref;

public class BenedictAccountLogout {

    public static void logout(final Context context, OnRequestItemCallback<BooleanItem> callback) {
        BenedictAccountPushToken.deletePushTokenAndLogout(context, callback, new OnLogoutCallback() {
            @Override
            public void onLogout() {
                BenedictAccountPref.clearLoginInfo(context);
            }
        });
    }
}
