/*
 * Arranges ItemCheckView rows in a white vertical list with a divider between neighbours, and
 * unchecks the other rows whenever one becomes checked. addCheckItem appends a row and installs
 * its click and checked-change listeners, replacing any the row already had. A checked callback
 * unchecks every other ItemCheckView child and then reports the row to the group listener. That
 * listener is read when the callback fires, so it may be set before or after rows are added.
 */
package com.youzan.mobile.zui.check;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.item.ItemCheckView;

public class ZuiCheckGroupView extends LinearLayout {

    public ZuiCheckGroupView(Context context) {
        super(context);
        init();
    }

    public ZuiCheckGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZuiCheckGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.middle_divider_line));
        setBackgroundColor(Color.WHITE);
    }

    public void addCheckItem(@NonNull final ItemCheckView item) {
        addView(item);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a row that is already checked does nothing, so a click can never
                // uncheck a row.
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
            }
        });
        item.setOnCheckedChangedListener(new ItemCheckView.onCheckedChangedListener() {
            @Override public void onChecked(boolean checked) {
                // A change to unchecked is ignored, so unchecking the other rows starts no further
                // work here.
                if (checked) {
                    uncheckOthers(item);
                    if (checkedItemChangedListener != null) {
                        checkedItemChangedListener.onItemChecked(item);
                    }
                }
            }
        });
    }

    public void setCheckedItemChangedListener(onCheckedItemChangedListener l) {
        this.checkedItemChangedListener = l;
    }

    private void uncheckOthers(@NonNull ItemCheckView item) {
        final int count = getChildCount();
        // If item is not a child, index is -1 and every ItemCheckView child is unchecked; children
        // of other types are always skipped.
        int index = indexOfChild(item);
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (i != index && (child instanceof ItemCheckView)) {
                ((ItemCheckView) child).setChecked(false);
            }
        }
    }

    private onCheckedItemChangedListener checkedItemChangedListener;

    public interface onCheckedItemChangedListener {
        void onItemChecked(ItemCheckView item);
    }
}
