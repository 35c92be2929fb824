/*
 * Counts started activities to report app foreground and background changes to registered
 * listeners, and remembers the resumed activity. bind must be called with the Application before
 * getInstance, which otherwise throws.
 */
package com.youzan.canyin.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static AppLifecycleManager instance;

    private List<AppLifecycleCallbacks> callbacks = new ArrayList<>();

    /**
     * Counts activities started and not yet stopped. A change from 0 to 1 marks foreground, and a
     * drop to 0 marks background.
     */
    private static int activityCount = 0;

    private boolean inBackground;

    /**
     * Weak, so the manager does not keep an activity alive. It is null between a pause and the
     * next resume.
     */
    private WeakReference<Activity> currentActivity;

    private AppLifecycleManager() {

    }

    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("bind must called first");
        }

        return instance;
    }

    public static AppLifecycleManager bind(Application application) {
        // Creates the single instance lazily; later calls reuse it.
        if (instance == null) {
            instance = new AppLifecycleManager();
        }
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public void addCallback(AppLifecycleCallbacks callback) {
        // Duplicate registrations are ignored; contains compares with equals.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    @Override
    public void onActivityCreated(Activity
                                          activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first start after a count of zero, including app launch, signals foreground before
        // the count goes up.
        if (activityCount == 0) {
            notifyEnterForeground();
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start.
        if (activityCount > 0) {
            activityCount--;
        }
        if (activityCount == 0) {
            notifyEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The flag is set before the listeners run, so any of them that calls isInBackground sees the
     * new state.
     */
    public void notifyEnterBackground() {
        inBackground = true;
        for (AppLifecycleCallbacks callback : callbacks) {
            callback.onEnterBackground();
        }
    }

    public void notifyEnterForeground() {
        inBackground = false;
        for (AppLifecycleCallbacks callback : callbacks) {
            callback.onEnterForeground();
        }
    }
}
