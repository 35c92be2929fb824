/*
 * Configures AbsCouponValueFragment for the per-person limit: the choices, their texts and the key
 * under which the picked value is returned.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.ui.AbsCouponValueFragment;

/**
 * Picks how many coupons one buyer may take; 0 is unlimited. The count comes back as text under
 * {@link #EXTRA_QUOTA}.
 */
public class CouponQuotaFragment extends AbsCouponValueFragment {

    public static final String EXTRA_QUOTA = "EXTRA_QUOTA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The result key is set before super.onCreate so it is in place for the base class's own
        // setup.
        setResultKey(EXTRA_QUOTA);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Number[] getValueOptions() {
        // 0 stands for unlimited, which CouponDetailFragment.getTotalHint also turns into the
        // unlimited string.
        return new Number[]{0, 1, 2, 3, 5, 10};
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.coupon_obtain_unlimited_count);
    }

    @Override
    protected int getTitleRes() {
        return R.string.coupon_quota_title;
    }

    @Override
    protected int getHintRes() {
        return R.string.coupon_quota_hint;
    }

    @Override
    protected int getEmptyErrorRes() {
        return R.string.coupon_quota_empty;
    }

    @Override
    protected int getUnitRes() {
        return R.string.coupon_count_unit;
    }
}
