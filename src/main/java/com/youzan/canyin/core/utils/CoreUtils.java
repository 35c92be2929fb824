/*
 * Routes activity and fragment lifecycle events to the AppTracker held by the application, and
 * reads the WebView user agent from the same application object. Each method reaches the
 * application through the given component's application context and acts only when that context is
 * a BaseApplication. The tracking methods also do nothing when the application returns a null
 * tracker, so they can be called from every lifecycle callback without checks by the caller.
 */
package com.youzan.canyin.core.utils;

import android.content.Context;

import com.youzan.canyin.core.app.AppTracker;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;

public class CoreUtils {
	/**
	 * Returns an empty string when the application context is not a BaseApplication, so that case
	 * never reaches getAppWebViewUA.
	 */
	public static String getWebViewUa(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext instanceof BaseApplication) {
			return ((BaseApplication) appContext).getAppWebViewUA();
		}
		return "";
	}

	/**
	 * track activity onCreate event
	 */
	public static void trackActivityCreated(BaseActivity activity) {
		Context appContext = activity.getApplicationContext();
		if (appContext instanceof BaseApplication) {
			AppTracker tracker = ((BaseApplication) appContext).getAppTracker();
			if (tracker != null) {
				tracker.onActivityCreate(activity);
			}
		}
	}

	/**
	 * track activity onStart event
	 */
	public static void trackActivityStarted(BaseActivity activity) {
		Context appContext = activity.getApplicationContext();
		if (appContext instanceof BaseApplication) {
			AppTracker tracker = ((BaseApplication) appContext).getAppTracker();
			if (tracker != null) {
				tracker.onActivityStart(activity);
			}
		}
	}

	/**
	 * track activity onStop event
	 */
	public static void trackActivityStopped(BaseActivity activity) {
		Context appContext = activity.getApplicationContext();
		if (appContext instanceof BaseApplication) {
			AppTracker tracker = ((BaseApplication) appContext).getAppTracker();
			if (tracker != null) {
				tracker.onActivityStop(activity);
			}
		}
	}

	/**
	 * track activity onPause event
	 */
	public static void trackActivityPaused(BaseActivity activity) {
		Context appContext = activity.getApplicationContext();
		if (appContext instanceof BaseApplication) {
			AppTracker tracker = ((BaseApplication) appContext).getAppTracker();
			if (tracker != null) {
				tracker.onActivityPause(activity);
			}
		}
	}

	/**
	 * track activity onResume event
	 */
	public static void trackActivityResumed(BaseActivity activity) {
		Context appContext = activity.getApplicationContext();
		if (appContext instanceof BaseApplication) {
			AppTracker tracker = ((BaseApplication) appContext).getAppTracker();
			if (tracker != null) {
				tracker.onActivityResume(activity);
			}
		}
	}

	/**
	 * track fragment onCreate event
	 */
	public static void trackFragmentCreated(BaseFragment fragment) {
		// getContext() returns null for a fragment that is not attached, so the fragment methods
		// must be called while the fragment is attached.
		Context appContext = fragment.getContext().getApplicationContext();
		if (appContext instanceof BaseApplication) {
			AppTracker tracker = ((BaseApplication) appContext).getAppTracker();
			if (tracker != null) {
				tracker.onFragmentCreate(fragment);
			}
		}
	}

	/**
	 * track fragment onResumed event
	 */
	public static void trackFragmentResumed(BaseFragment fragment) {
		Context appContext = fragment.getContext().getApplicationContext();
		if (appContext instanceof BaseApplication) {
			AppTracker tracker = ((BaseApplication) appContext).getAppTracker();
			if (tracker != null) {
				tracker.onFragmentResume(fragment);
			}
		}
	}
}
