// Stand-in for the maker's unserved com.youzan.mobile.zanrouter library: opens a RouteUri from an
// activity, through ZanURLRouter.
package com.youzan.mobile.zanrouter;

import android.app.Activity;

public class Navigator {
    private final ZanURLRouter router;

    private Navigator(Activity activity) {
        router = ZanURLRouter.from(activity);
    }

    public static Navigator with(Activity activity) {
        return new Navigator(activity);
    }

    public Navigator action(String action) {
        router.setAction(action);
        return this;
    }

    public Navigator flags(int flags) {
        router.addFlags(flags);
        return this;
    }

    public Navigator extra(String key, String value) {
        router.putExtra(key, value);
        return this;
    }

    public Navigator requestCode(int requestCode) {
        router.setRequestCode(requestCode);
        return this;
    }

    public Navigator uri(RouteUri uri) {
        router.setUri(uri.uri);
        return this;
    }

    public boolean navigate() {
        return router.navigate();
    }
}
