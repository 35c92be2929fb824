/*
 * Abstract heading row view for the table grid: a FrameLayout holding one full-width TextView,
 * styled in the constructor, for subclasses to fill through the TableTypeHolder setData method.
 */
package com.youzan.canyin.business.diancan.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.core.utils.ViewUtil;

/**
 * The heading row of a table type in the table grid: one line of text, filled in by setData.
 */
public abstract class TableTypeView extends FrameLayout implements TableTypeHolder {

    protected TextView tableType;

    public TableTypeView(Context context) {
        super(context);
        // 12dp converted to pixels for this context's screen density.
        int padding = ViewUtil.dpToPx(context, 12);
        tableType = new TextView(context);
        tableType.setGravity(Gravity.CENTER_VERTICAL);
        tableType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tableType.setTextColor(ContextCompat.getColor(context, R.color.title_primary));
        // Bottom padding is half the other sides, e.g. 12dp around and 6dp below.
        tableType.setPadding(padding, padding, padding, padding / 2);
        addView(tableType, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
