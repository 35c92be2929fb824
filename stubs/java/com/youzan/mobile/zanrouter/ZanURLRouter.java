// Stand-in for the maker's unserved com.youzan.mobile.zanrouter library: opens a route URI by an
// intent limited to the app's package, so the manifest's intent-filters are the route table.
package com.youzan.mobile.zanrouter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

public class ZanURLRouter {
    private final Context context;
    private final Intent intent = new Intent();
    private int requestCode = -1;

    private ZanURLRouter(Context context) {
        this.context = context;
    }

    public static ZanURLRouter from(Context context) {
        return new ZanURLRouter(context);
    }

    public ZanURLRouter setAction(String action) {
        intent.setAction(action);
        return this;
    }

    public ZanURLRouter setUri(ZanRouterUri uri) {
        intent.setData(uri.build());
        return this;
    }

    public ZanURLRouter putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(String key, long value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter putExtra(String key, Parcelable value) {
        intent.putExtra(key, value);
        return this;
    }

    public ZanURLRouter addFlags(int flags) {
        intent.addFlags(flags);
        return this;
    }

    /** Opens the screen for a result, delivered to the activity the router was made from. */
    public ZanURLRouter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Opens the route; false when no screen of the app takes it. */
    public boolean navigate() {
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        intent.setPackage(context.getPackageName());
        Activity activity = activityOf(context);
        try {
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("ZanURLRouter", "no screen for " + intent.getData());
            return false;
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
