/*
 * A compound row that inflates a title/value layout into itself and sets both texts through
 * setters. A static binding adapter lets layouts fill both through the "title" and "value"
 * attributes.
 */
package com.youzan.canyin.business.statistics.view;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.core.utils.ViewUtil;

public class TradeAnalysisDataItemView extends RelativeLayout {
    private TextView titleView;
    private TextView valueView;

    public TradeAnalysisDataItemView(Context context) {
        super(context);
        initViews();
    }

    public TradeAnalysisDataItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TradeAnalysisDataItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this, so the two TextViews are found before any setter can run.
     */
    private void initViews() {
        inflate(getContext(), R.layout.statistics_trade_analysis_item, this);
        titleView = (TextView) ViewUtil.findViewSafe(this, R.id.item_title);
        valueView = (TextView) ViewUtil.findViewSafe(this, R.id.item_value);
    }

    public void setTitle(String titleText) {
        titleView.setText(titleText);
    }

    public void setValue(String valueText) {
        valueView.setText(valueText);
    }

    /**
     * Gives callers the value TextView itself so they can style it beyond its text.
     */
    public TextView getValueTextView() {
        return valueView;
    }

    /**
     * Data binding calls this only when both attributes are set on the element.
     */
    @BindingAdapter({"title", "value"})
    public static void bindTitleValue(TradeAnalysisDataItemView view, String title, String value) {
        view.setTitle(title);
        view.setValue(value);
    }
}
