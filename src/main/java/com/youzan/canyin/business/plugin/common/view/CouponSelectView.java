/*
 * Shows one coupon in an inflated vertical layout and keeps the bound entity for getCouponEntity.
 * bindCoupon stores the coupon before its null check, so a null coupon clears the stored value but
 * leaves the texts of the previous bind.
 */
package com.youzan.canyin.business.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;

/**
 * One coupon of a marketing activity as a row: its value and threshold, name and validity. It
 * keeps the coupon it shows, so the form reads it back.
 */
public class CouponSelectView extends LinearLayout {

    private TextView titleText;
    private TextView nameText;
    private TextView timeText;
    private CouponEntity coupon;

    public CouponSelectView(Context context) {
        this(context, null);
    }

    public CouponSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true the layout's views become children of this view, which is why
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.plugin_coupon_select_view, this, true);
        titleText = (TextView) findViewById(R.id.plugin_coupon_select_title);
        nameText = (TextView) findViewById(R.id.plugin_coupon_select_name);
        timeText = (TextView) findViewById(R.id.plugin_coupon_select_time);
    }

    public void bindCoupon(CouponEntity coupon) {
        this.coupon = coupon;
        if (coupon == null) {
            return;
        }
        Context context = getContext();
        // isAtLeast chooses between the title filled with value and threshold and the title with
        // the value alone.
        titleText.setText(coupon.isAtLeast
                ? context.getString(R.string.activity_coupon_title, coupon.getValue(), coupon.getAtLeast())
                : context.getString(R.string.activity_coupon_title2, coupon.getValue()));
        nameText.setText(coupon.name);
        // Start and end are cut at their first space and only the part before it is shown, so a
        // day followed by a time shows just the day; a value without a space is shown whole.
        timeText.setText(context.getString(R.string.coupon_start_end_time,
                coupon.startAt.split(" ")[0], coupon.endAt.split(" ")[0]));
    }

    public CouponEntity getCouponEntity() {
        return coupon;
    }
}
