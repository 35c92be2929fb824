// Plain stand-in for the QQ SDK's Global (not served): the application context of the running app.
package com.tencent.open.utils;

import android.content.Context;

public final class Global {
    private Global() {
    }

    public static Context getContext() {
        try {
            // The running app's Application, as the framework holds it.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
