/*
 * Gives each subclass screen a shared base: onCreate registers a local-broadcast receiver that
 * finishes the screen on ActionUtil.ACTION_FINISH_ACTIVITIES, and onDestroy unregisters it and
 * dismisses any progress dialog. onCreate, onStart, onResume, onPause and onStop each report to
 * CoreUtils after calling super. setContentView assigns toolbar, so the toolbar setters need it to
 * have run first. A LocalNotification extra in the launching or a later intent goes to
 * BaseApplication, and the slide animations on open and finish are on unless a subclass overrides
 * isTransitionEnabled or getTransitionMode.
 */
package com.youzan.canyin.core.base.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.core.R;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.LocalNotification;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.CoreUtils;

/**
 * Base of the app's screens: a toolbar above the content, a progress dialog, the tracking hooks,
 * the screen a tapped notification points to (extra "LocalNotification"), and finishing on
 * {@link ActionUtil#finishActivities}.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Returned by getTransitionMode; only SLIDE turns on the overridden enter and exit animations
     * in onCreate and finish.
     */
    public enum TransitionMode {
        NONE, SLIDE
    }

    /**
     * Uses the runtime class, so each concrete screen gets its own name, not BaseActivity.
     */
    protected final String simpleName = getClass().getSimpleName();

    /**
     * Null until setContentView runs; then either the layout's own toolbar or the one from
     * core_activity_base.
     */
    protected Toolbar toolbar;

    /**
     * Looked up only when the base layout wraps the content, so it stays null for layouts that
     * bring their own toolbar.
     */
    private View toolbarDivider;

    /**
     * Created lazily by the first showProgress and reused after that.
     */
    private ProgressDialog progressDialog;

    private boolean swipeGestureEnabled = true;

    /**
     * Every BaseActivity still registered finishes on a single broadcast.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter(ActionUtil.ACTION_FINISH_ACTIVITIES));
        CoreUtils.trackActivityCreated(this);
        if (isTransitionEnabled() && getTransitionMode() == TransitionMode.SLIDE) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
        LocalNotification notification = getIntent().getParcelableExtra("LocalNotification");
        // The saved-state check stops a recreated screen, for example after rotation, from
        // handling the same notification again.
        if (notification != null && savedInstanceState == null) {
            handleLocalNotification(notification);
        }
    }

    /**
     * A screen that stays on top (singleTask, singleTop) gets a tapped notification here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // There is no saved-state check here, so each delivered intent that carries a notification
        // is handled.
        LocalNotification notification = intent.getParcelableExtra("LocalNotification");
        if (notification != null) {
            handleLocalNotification(notification);
        }
    }

    /**
     * The layout goes below the toolbar, unless it has a toolbar of its own (id toolbar).
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent so it can be checked for its own toolbar before the outer
        // layout is chosen; with a null root its layout params are dropped, which is why
        // MATCH_PARENT params are passed to addView below.
        View content = LayoutInflater.from(this).inflate(layoutResID, null, false);
        Toolbar own = (Toolbar) content.findViewById(R.id.toolbar);
        if (own != null) {
            super.setContentView(content);
            toolbar = own;
        } else {
            super.setContentView(R.layout.core_activity_base);
            ViewGroup container = (ViewGroup) findViewById(R.id.core_activity_content);
            container.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbarDivider = findViewById(R.id.core_toolbar_divider);
        }
        // Both branches need a view with id toolbar; without one, toolbar is null and the setTitle
        // call below throws NullPointerException.
        setSupportActionBar(toolbar);
        // The toolbar exists only now, so the activity's existing title is copied onto it.
        toolbar.setTitle(getTitle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        CoreUtils.trackActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreUtils.trackActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CoreUtils.trackActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CoreUtils.trackActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering and dismissing the dialog before super.onDestroy keeps neither the
        // receiver nor the dialog's window attached to a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade-in and slide-out-right pair replaces the default
        // exit animation.
        if (isTransitionEnabled() && getTransitionMode() == TransitionMode.SLIDE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    protected boolean isTransitionEnabled() {
        return true;
    }

    protected TransitionMode getTransitionMode() {
        return TransitionMode.SLIDE;
    }

    /**
     * Opens the screen a tapped notification points to, through the application.
     */
    protected void handleLocalNotification(LocalNotification notification) {
        BaseApplication.instance().handleLocation(notification, this);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Goes through Activity.setTitle, so onTitleChanged below updates the toolbar.
     */
    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The title can change before setContentView has created a toolbar; setContentView copies
        // it over later.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setToolbarTitleColor(int colorResId) {
        toolbar.setTitleTextColor(ContextCompat.getColor(this, colorResId));
    }

    public void setToolbarNavigationIcon(int iconResId) {
        toolbar.setNavigationIcon(iconResId);
    }

    public void setToolbarBackgroundColor(int colorResId) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, colorResId));
    }

    /**
     * The line under the toolbar: View.VISIBLE or View.GONE.
     */
    public void setToolbarDividerVisibility(int visibility) {
        // Does nothing for layouts with their own toolbar, where no divider was looked up.
        if (toolbarDivider != null) {
            toolbarDivider.setVisibility(visibility);
        }
    }

    /**
     * Whether a swipe from the left edge closes the screen.
     */
    public void setSwipeGestureEnabled(boolean enabled) {
        swipeGestureEnabled = enabled;
    }

    public void showProgress() {
        // The message and the non-cancelable flag are set only on creation.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.core_loading));
        }
        // A finishing activity gets the dialog created but never shown.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Does nothing when no dialog exists or it is already hidden, so onDestroy can call it
        // unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
