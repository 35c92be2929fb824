/*
 * Applies the platform's sans-serif family in normal weight at construction, which replaces any
 * typeface set through the XML attributes.
 */
package com.youzan.mobile.zui.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in Roboto, the platform's sans-serif face.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
