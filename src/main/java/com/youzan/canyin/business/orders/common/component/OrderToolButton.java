/*
 * Builds styled TextView buttons for order list toolbars. A Builder collects text, a background
 * drawable, an optional click listener and a data object. build() then creates the button with
 * fixed padding, margins, text size and minimum width, picks the text color from the background,
 * and wires the listener so that a click hands back the data with the view.
 */
package com.youzan.canyin.business.orders.common.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;

/**
 * 订单列表工具栏中的按钮，通过 Builder 创建
 */

@SuppressLint("AppCompatCustomView")
public class OrderToolButton extends TextView {

    public OrderToolButton(Context context) {
        super(context);
    }

    /**
     * Each setter returns this so calls can be chained; each build() call creates a new button
     * from the current fields.
     */
    public static class Builder<T> {
        private String text;
        private Context context;
        private T data;
        private ButtonClickListener clickListener;
        @DrawableRes
        private int backgroundRes;

        public Builder(Context context) {
            // A builder that never calls setBackgroundRes keeps this black-bordered background and
            // so gets the item_text color.
            backgroundRes = R.drawable.button_background_border_black;
            this.context = context;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setBackgroundRes(@DrawableRes int drawable) {
            this.backgroundRes = drawable;
            return this;
        }

        public Builder setClickListener(@Nullable ButtonClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setData(T data) {
            this.data = data;
            return this;
        }

        public OrderToolButton build() {
            OrderToolButton btn = new OrderToolButton(context);
            btn.setText(this.text);
            btn.setBackgroundResource(backgroundRes);
            // Horizontal padding comes from item_inner_spacing and vertical padding from the 10
            // dimension. The same 10 dimension sets the top and bottom margins, and the 15
            // dimension sets the right margin between buttons in a row.
            int hPadding = context.getResources().getDimensionPixelSize(R.dimen.item_inner_spacing);
            int vPadding = context.getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_15);
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_10);
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_10);
            btn.setPadding(hPadding, vPadding, hPadding, vPadding);
            btn.setLayoutParams(layoutParams);
            btn.setGravity(Gravity.CENTER);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.orders_list_item_tool_button_width));
            // The text color is chosen by comparing resource ids: the green border gives green
            // text, solid green gives white text, and any other drawable, custom ones included,
            // gives item_text.
            if (R.drawable.button_background_border_green == backgroundRes) {
                btn.setTextColor(context.getResources().getColor(R.color.cy_green));
            } else if (R.drawable.button_background_green == backgroundRes) {
                btn.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                btn.setTextColor(context.getResources().getColor(R.color.item_text));
            }
            // Without a listener the button gets no click handler at all. The data passed to
            // onClick is whatever was set when build() ran.
            if (clickListener != null) {
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onClick(data, v);
                    }
                });
            }
            return btn;
        }
    }

    /**
     * onClick receives the builder's data object together with the clicked view.
     */
    public interface ButtonClickListener {
        <T> void onClick(T data, View v);
    }
}
