/*
 * Builds a bottom-bar button in code: a centred vertical stack of an icon over a 12sp label, with
 * 6dp top and bottom padding. The setEnabled override is the single place the enabled or disabled
 * look is applied. For that reason the constructor calls it once, so the label has its enabled
 * colour from the start.
 */
package com.youzan.mobile.zui.buttombar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

/**
 * A bottom bar button: an icon over a short label. Disabled, it greys out and takes no clicks.
 */
public class SmallButtonView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public SmallButtonView(Context context) {
        this(context, null);
    }

    public SmallButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 6dp to pixels for this display's density; at density 3 that is 18 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        iconView = new ImageView(context);
        addView(iconView);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        setEnabled(true);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setIcon(@DrawableRes int icon) {
        iconView.setImageResource(icon);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling fades the icon to 40% opacity and switches the label to the disabled colour
        // resource. super.setEnabled keeps the view's own enabled flag in step with this look.
        iconView.setAlpha(enabled ? 1f : 0.4f);
        textView.setTextColor(ContextCompat.getColor(getContext(),
            enabled ? R.color.zui_button_text : R.color.zui_button_text_disabled));
    }
}
