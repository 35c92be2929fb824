package com.youzan.canyin.business.app.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.youzan.canyin.business.app.R;
import com.youzan.canyin.core.utils.DensityUtil;

/**
 * Footer of the app centre list: one centred line of text under the last grid.
 */
public class AppFooterView extends TextView {

    public AppFooterView(Context context) {
        super(context);
        // 20 dp converted to pixels for the screen's density, the same on all four sides.
        int padding = DensityUtil.dpToPx(context, 20);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        // In sp, so the text follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(ContextCompat.getColor(context, R.color.app_category_text));
    }
}
