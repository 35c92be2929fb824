/*
 * Shows numeric coupon values as rows with a check box, one of which can be marked as selected.
 * Format, default text and click listener are handed to each holder when it is created. A tapped
 * row checks its own box and reports its value through the listener.
 */
package com.youzan.canyin.business.plugin.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

import java.util.List;

public class CouponValueAdapter extends TitanAdapter<Number>{
    private DefaultValueClickListener clickListener;

    /**
     * Compared with each row's value through equals, so it must be the same Number type as the
     * list entries; an Integer 5 does not match a Double 5.0.
     */
    private Number selectedValue;
    private List<Number> values;
    private String format;
    private String defaultText;

    public CouponValueAdapter(List<Number> data, String format) {
        values = data;
        this.format = format;
        setData(values);
    }

    public void setSelectedValue(Number selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setClickListener(DefaultValueClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Format, default text and listener are copied into the holder here, so their setters must run
     * before rows are first laid out; later calls reach only holders created afterwards.
     */
    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DefaultValueHolder(inflater.inflate(R.layout.item_default_coupon_value, parent,
                false), clickListener, format, defaultText);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        ((DefaultValueHolder)holder).bind(values.get(position), values.get(position).equals(selectedValue));
    }

    @Override
    public long getAdapterItemId(int position) {
        return position;
    }

    private static class DefaultValueHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener{
        TextView valueText;
        CheckBox checkBox;
        View container;
        DefaultValueClickListener clickListener;
        Number value;
        String format;
        String defaultText;

        DefaultValueHolder(View itemView, DefaultValueClickListener clickListener,
                           String format, String defaultText) {
            super(itemView);
            container = ViewUtil.findViewSafe(itemView, R.id.coupon_default_value_container);
            checkBox = (CheckBox) ViewUtil.findViewSafe(itemView, R.id.coupon_value_check);
            valueText = (TextView) ViewUtil.findViewSafe(itemView, R.id.coupon_default_value);
            this.clickListener = clickListener;
            this.format = format;
            this.defaultText = defaultText;
        }

        /**
         * A value whose double is 0 shows the default text instead of a number; otherwise format
         * is applied, so with format %s a value 12 shows 12. Listeners are set again on every bind
         * because holders are reused across rows.
         */
        void bind(Number value, boolean checked) {
            this.value = value;
            valueText.setText(value.doubleValue() == 0 ? defaultText : String.format(format,
                    value));
            checkBox.setChecked(checked);
            container.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The box is forced checked because a click on an already checked box would otherwise
            // toggle it off.
            if (v == container || v == checkBox) {
                checkBox.setChecked(true);
                if (clickListener != null) {
                    clickListener.onValueClicked(value);
                }
            }
        }
    }

    public interface DefaultValueClickListener {
        void onValueClicked(Number value);
    }

}
