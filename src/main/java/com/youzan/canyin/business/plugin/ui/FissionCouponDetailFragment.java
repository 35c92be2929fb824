/*
 * Fills the picker hooks of AbsFissionCouponDetailFragment by starting other screens for a result:
 * the coupon form through CouponDetailFragment.editCoupon and FissionCountFragment for the count.
 * onActivityResult routes each answer by its request code to updateCoupon or setQuantity.
 */
package com.youzan.canyin.business.plugin.ui;

import android.app.Activity;
import android.content.Intent;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.ui.AbsFissionCouponDetailFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.core.utils.DialogUtil;

/**
 * Sets up or edits the fission coupon activity: its coupon goes through the coupon form, its
 * count through {@link FissionCountFragment}.
 */
public class FissionCouponDetailFragment extends AbsFissionCouponDetailFragment {

    /**
     * The two codes must differ, because onActivityResult tells the answers apart by them alone.
     */
    private static final int REQUEST_COUPON = 1;
    private static final int REQUEST_COUNT = 2;

    @Override
    protected void showCountPicker(int selected) {
        CommonFragmentActivityHandler.newBuilder(FissionCountFragment.class)
                .putInt("EXTRA_SELECT_VALUE", selected)
                .startFragmentForResult(this, REQUEST_COUNT);
    }

    @Override
    protected void selectCoupon(final CouponEntity coupon, boolean confirmChange) {
        if (confirmChange) {
            // With confirmChange the form opens only after the user confirms the dialog;
            // cancelling leaves the current coupon as it is.
            DialogUtil.showCancelDialog(getContext(), R.string.fission_coupon_change_confirm, R.string.plugin_confirm,
                    new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            // canDelete is false here, as in the direct branch and in
                            // createCoupon.
                            CouponDetailFragment.editCoupon(FissionCouponDetailFragment.this, coupon, false, REQUEST_COUPON);
                        }
                    }, true);
        } else {
            CouponDetailFragment.editCoupon(this, coupon, false, REQUEST_COUPON);
        }
    }

    @Override
    protected void createCoupon() {
        CouponDetailFragment.editCoupon(this, null, false, REQUEST_COUPON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_COUPON) {
            // updateCoupon receives null when the form sent no result extra.
            updateCoupon(CouponDetailFragment.editedCoupon(data));
        } else if (requestCode == REQUEST_COUNT) {
            // The count stays text here, as FissionCountFragment returns it.
            setQuantity(data.getStringExtra(FissionCountFragment.EXTRA_COUNT));
        }
    }
}
