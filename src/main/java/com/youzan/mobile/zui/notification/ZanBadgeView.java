/*
 * Shows a count as white 10sp text centred on a pill in the badge colour, all styling set in the
 * constructor; setShowCount alone decides the text and whether the view is shown.
 */
package com.youzan.mobile.zui.notification;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

/**
 * A red count badge: hidden at 0 or below, "99+" above 99.
 */
public class ZanBadgeView extends TextView {

    public ZanBadgeView(Context context) {
        this(context, null);
    }

    public ZanBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.zui_badge));
        // A 100 px radius rounds both ends fully for any badge up to 200 px tall.
        background.setCornerRadius(100);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // Keeps the badge hidden until a positive count arrives.
        setShowCount(0);
    }

    public void setShowCount(int count) {
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        // For example, 5 shows "5" and 100 shows the overflow string.
        setText(count > 99 ? getContext().getString(R.string.zui_badge_overflow) : String.valueOf(count));
        setVisibility(VISIBLE);
    }
}
