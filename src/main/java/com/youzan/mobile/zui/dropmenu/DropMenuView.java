/*
 * Shows arbitrary content in a popup. The view inflates a layout whose container holds the
 * caller's content, then serves as the content view of its own PopupWindow. Each show method first
 * calls setupPopup, which reapplies size, touch settings, background and the dismiss handler. It
 * then shows the popup either below an anchor or at a gravity over the activity's decor view. When
 * hasBg is set, the activity window is dimmed on show and restored in the dismiss handler before
 * the caller's dismiss listener runs.
 */
package com.youzan.mobile.zui.dropmenu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.youzan.mobile.zui.R;

public class DropMenuView extends RelativeLayout {

    private LinearLayout container;

    private PopupWindow popupWindow;

    private PopupWindow.OnDismissListener dismissListener;

    /**
     * Checked both when showing and when dismissing; it decides whether the host window is dimmed
     * to 0.4 alpha and later restored.
     */
    private boolean hasBg = false;

    public DropMenuView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.zui_pop_window, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = (LinearLayout) findViewById(R.id.container);
        popupWindow = new PopupWindow(getContext());
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
    }

    public void show(Activity activity, View anchor) {
        // Moves the popup up by 6 dp so it overlaps the anchor's bottom edge; at density 2 the
        // offset is -12 px.
        showAnchored(activity, anchor, 0, -dpToPx(6));
    }

    public void showAnchored(final Activity activity, View anchor, int xOffsetPixels, int yOffsetPixels) {
        setupPopup(activity);
        popupWindow.showAsDropDown(anchor, xOffsetPixels, yOffsetPixels);
        popupWindow.update();

        if (hasBg) {
            setWindowAlpha(activity.getWindow(), 0.4f);
        }
    }

    public void showAtCenter(Activity activity) {
        showAtLocation(activity, Gravity.CENTER, 0, 0);
    }

    public void showAtLocation(final Activity activity, int gravity, int pixXOffset, int pixYOffset) {
        setupPopup(activity);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, pixXOffset, pixYOffset);
        popupWindow.update();

        if (hasBg) {
            setWindowAlpha(activity.getWindow(), 0.4f);
        }
    }

    private void setupPopup(final Activity host) {
        // Runs before every show, so these settings replace earlier ones on the popup, including
        // the white background set by setElevation.
        popupWindow.setContentView(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (hasBg) {
                    // host is the activity passed to the latest show call, so the window dimmed at
                    // show time is the one restored here.
                    setWindowAlpha(host.getWindow(), 1.0f);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    private void setWindowAlpha(final Window window, final float alpha) {
        // Exactly 1.0 takes the restore path, clearing the dim flag and applying full alpha at
        // once; any other value dims.
        if (alpha == 1.0f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Dimming is applied 200 ms later; it is skipped if the popup was dismissed within
            // that delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!popupWindow.isShowing()) {
                        return;
                    }
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = alpha;
                    window.setAttributes(lp);
                }
            }, 200);
        }
    }

    public void dismiss() {
        // Does nothing unless the popup is showing; a real dismissal runs the handler from
        // setupPopup, which restores the window and calls dismissListener.
        if (popupWindow != null && getContext() != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setAnimationStyle(int resId) {
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(resId);
        }
    }

    public void setHasBg(boolean hasBg) {
        this.hasBg = hasBg;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setElevation(float elevation) {
        // Below Lollipop the call has no effect; the elevation goes to the popup window, not to
        // this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            popupWindow.setElevation(elevation);
        }
    }

    private int dpToPx(int dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5 = 17 px.
        return (int) (dp * scale + 0.5f);
    }
}
