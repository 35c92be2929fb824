/*
 * Base for order list adapters that keeps the click listener and context for subclasses and puts
 * spacer views above the first row and below the last row of an item layout.
 */
package com.youzan.canyin.business.orders.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.contract.BaseOrderContract;
import com.youzan.titan.TitanAdapter;

public abstract class AbsOrderListAdapter extends TitanAdapter {
    protected BaseOrderContract.AdapterClickListener clickListener;
    protected Context context;
    protected boolean showInterval;
    private final String intervalViewTag;

    public AbsOrderListAdapter() {
        intervalViewTag = "INTERVAL_VIEW_TAG";
        showInterval = true;
    }

    /**
     * The position doubles as the item id, so ids follow positions rather than the orders
     * themselves.
     */
    @Override
    public long getAdapterItemId(int i) {
        return i;
    }

    public void setShowInterval(boolean visibility) {
        showInterval = visibility;
    }

    public void setClickListener(BaseOrderContract.AdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Old spacers are removed first because recycled rows may still carry them from an earlier
     * position; e.g. with one item, position 0 is both first and last, so the row gets a spacer on
     * each side.
     */
    protected void addIntervalViews(int position, LinearLayout parent) {
        removeIntervalViews(parent);

        if (position == 0) {
            parent.addView(createIntervalView(), 0);
        }
        if (getAdapterItemCount() - 1 == position) {
            parent.addView(createIntervalView());
        }
    }

    /**
     * Only the first and last children are checked, and the parent must have at least one child
     * because getChildAt(0) is used directly.
     */
    private void removeIntervalViews(LinearLayout parent) {
        View topView = parent.getChildAt(0);
        if (topView.getTag() != null && intervalViewTag.equals(topView.getTag().toString())) {
            parent.removeView(topView);
        }

        View bottomView = parent.getChildAt(parent.getChildCount() - 1);
        if (bottomView.getTag() != null && intervalViewTag.equals(bottomView.getTag().toString())) {
            parent.removeView(bottomView);
        }
    }

    /**
     * Reads the context field, which this class never sets, so a subclass must assign it before
     * rows are bound.
     */
    private View createIntervalView() {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.item_layout_spacing)));
        view.setTag(intervalViewTag);
        view.setBackgroundResource(R.color.default_page_background);

        return view;
    }
}
