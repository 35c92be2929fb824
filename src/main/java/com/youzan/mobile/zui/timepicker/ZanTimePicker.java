/*
 * Switches the platform TimePicker to 24-hour form as soon as it is built, so hours run from 0 to
 * 23 with no AM/PM choice.
 */
package com.youzan.mobile.zui.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * Hour and minute picker in 24-hour form.
 */
public class ZanTimePicker extends TimePicker {

    public ZanTimePicker(Context context) {
        this(context, null);
    }

    public ZanTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIs24HourView(true);
    }
}
