package com.youzan.canyin.core.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.alert.AbsAlertFragmentActivity;
import com.youzan.canyin.core.utils.CoreUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Base of the app's fragments: the hosting activity, its title and progress dialog, tracking, and
 * a transformer that ends a request when the fragment is destroyed.
 */
public class BaseFragment extends Fragment {

    /**
     * Milliseconds, compared with SystemClock.elapsedRealtime, which changes to the wall clock do
     * not move.
     */
    private static final long CLICK_INTERVAL = 500;

    /**
     * The hosting activity, from onAttach on.
     */
    protected Activity activity;

    /**
     * Starts at zero, so the first click is never ignored. Each fragment instance keeps its own
     * value.
     */
    private long lastClickTime;

    private final PublishSubject<Void> destroyed = PublishSubject.create();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other context throws ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreUtils.trackFragmentCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CoreUtils.trackFragmentResumed(this);
    }

    @Override
    public void onDestroy() {
        // Emitted before super.onDestroy, so chains bound with bindToLifecycle end while the
        // fragment still exists.
        destroyed.onNext(null);
        super.onDestroy();
    }

    /**
     * The fragment's name for tags and tracking.
     */
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    public void setTitle(String title) {
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void setTitle(int titleResId) {
        // getString needs the fragment attached and throws IllegalStateException otherwise.
        setTitle(getString(titleResId));
    }

    public void showLoadingDialog() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress();
        }
    }

    public void hideLoadingDialog() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    public boolean isLoading() {
        return activity instanceof BaseActivity && ((BaseActivity) activity).isProgressShowing();
    }

    /**
     * The host's Back: a fragment that must act first (hide the keyboard, save) does so here.
     */
    public void handleBack() {
    }

    /**
     * Closes the hosting screen.
     */
    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The host when it is an alert (dialog) screen, else null.
     */
    public AbsAlertFragmentActivity getAlertController() {
        return activity instanceof AbsAlertFragmentActivity ? (AbsAlertFragmentActivity) activity : null;
    }

    /**
     * True for a second click within half a second of the last one.
     */
    public boolean shouldIgnoreClick() {
        long now = SystemClock.elapsedRealtime();
        // An ignored click does not move the window: clicks at 0, 300 and 600 ms pass, are
        // ignored, and pass.
        boolean ignore = now - lastClickTime < CLICK_INTERVAL;
        if (!ignore) {
            lastClickTime = now;
        }
        return ignore;
    }

    /**
     * Ends the request (unsubscribes) when the fragment is destroyed.
     */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // The first destroyed event completes the chain and unsubscribes upstream.
                // Downstream sees onCompleted, not an error.
                return source.takeUntil(destroyed);
            }
        };
    }
}
