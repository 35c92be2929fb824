/*
 * Shows a tip with a count and two buttons. One button calls PrintRecordManager's
 * notifyLocalPrintSuccess, the other its retryPrint. Every constructor inflates the same layout
 * and builds the buttons once, and setCount only updates the tip text.
 */
package com.youzan.canyin.business.orders.common.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.PrintRecordManager;
import com.youzan.canyin.core.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class UnprintOrderView extends LinearLayout {
    private TextView tipView;

    private CustomToolButtonsViewGroup printContainer;

    public UnprintOrderView(Context context) {
        super(context);
        initViews();
    }

    public UnprintOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UnprintOrderView(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi
    public UnprintOrderView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflation must come first because the tip and container views are looked up inside the
     * inflated layout.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.unprint_order_manage_view, this, true);
        tipView = (TextView) ViewUtil.findViewSafe(this, R.id.order_print_tip);
        printContainer = (CustomToolButtonsViewGroup) ViewUtil.findViewSafe(this, R.id.order_print_container);
        List<OrderToolButton> values = new ArrayList<>();
        // setData is never called, so the data argument reaching this listener is null.
        values.add(new OrderToolButton.Builder<>(getContext())
                .setText(getContext().getString(R.string.order_notprint))
                .setBackgroundRes(R.drawable.button_background_border_black)
                .setClickListener(new OrderToolButton.ButtonClickListener() {
                    @Override
                    public <T> void onClick(T data, View v) {
                        PrintRecordManager.getInstance(getContext()).notifyLocalPrintSuccess(getContext());
                    }
                })
        .build());

        // No background is set, so this button keeps the builder's black-bordered default and the
        // item_text color.
        values.add(new OrderToolButton.Builder<>(getContext())
                .setText(getContext().getString(R.string.order_print))
                .setClickListener(new OrderToolButton.ButtonClickListener() {
                    @Override
                    public <T> void onClick(T data, View v) {
                        PrintRecordManager.getInstance(getContext()).retryPrint(getContext());
                    }
                })
                .build());
        // With two buttons and visibleCount 2, the container takes its no-overflow branch, so both
        // buttons show in list order and no "more" label appears.
        printContainer.setToolButtons(values, 2);
    }


    /**
     * The count is converted to a string before formatting, so order_print_tip must use a %s
     * placeholder; for a count of 3 it receives "3".
     */
    public void setCount(int count) {
        tipView.setText(String.format(getContext().getString(R.string.order_print_tip), String.valueOf(count)));
    }
}
