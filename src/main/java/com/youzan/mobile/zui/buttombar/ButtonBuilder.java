/*
 * Collects a label, an optional drawable and a click listener. Each build call creates a fresh
 * SmallButtonView from them, so one builder can produce several identical buttons.
 */
package com.youzan.mobile.zui.buttombar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * Builds a SmallButtonView for a BottomOpBar.
 */
public class ButtonBuilder {
    private CharSequence text;
    @DrawableRes
    private int icon;
    private View.OnClickListener clickListener;

    public ButtonBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ButtonBuilder setIcon(@DrawableRes int icon) {
        this.icon = icon;
        return this;
    }

    public ButtonBuilder setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public SmallButtonView build(Context context) {
        SmallButtonView button = new SmallButtonView(context);
        button.setText(text);
        // An icon of 0, the value when setIcon was never called, leaves the icon view empty.
        if (icon != 0) {
            button.setIcon(icon);
        }
        button.setOnClickListener(clickListener);
        return button;
    }
}
