package com.youzan.mobile.zui.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Figures on the dashboards: a light sans-serif face with digits of equal width, so amounts line up.
 */
public class ZanNumberTextView extends TextView {

    public ZanNumberTextView(Context context) {
        this(context, null);
    }

    public ZanNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        // "tnum" is the OpenType feature for tabular figures. A font without it keeps proportional
        // digits.
        setFontFeatureSettings("tnum");
    }
}
