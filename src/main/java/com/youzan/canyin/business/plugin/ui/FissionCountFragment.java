package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.ui.AbsCouponValueFragment;

/**
 * Picks how many coupons one share of a fission coupon hands out. The count comes back as text
 * under {@link #EXTRA_COUNT}.
 */
public class FissionCountFragment extends AbsCouponValueFragment {

    public static final String EXTRA_COUNT = "EXTRA_COUNT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The result key is set before super.onCreate, so it is already in place during the base
        // class's setup.
        setResultKey(EXTRA_COUNT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Number[] getValueOptions() {
        // Unlike the quota picker, there is no 0 (unlimited) choice and no getDefaultTitle
        // override.
        return new Number[]{3, 5, 10, 15, 20};
    }

    @Override
    protected int getTitleRes() {
        return R.string.fission_coupon_count_title;
    }

    @Override
    protected int getHintRes() {
        return R.string.fission_coupon_count_hint;
    }

    @Override
    protected int getEmptyErrorRes() {
        return R.string.fission_coupon_count_empty;
    }

    @Override
    protected int getUnitRes() {
        return R.string.coupon_count_unit;
    }
}
